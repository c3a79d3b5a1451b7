// Stand-in for the vendor commons' virtual file system filter: hides the resources it refuses.
package com.ibm.commons.vfs;

public class VFSFilter {

    public interface IFilter {
        boolean accept(VFSResource resource);
    }
}
