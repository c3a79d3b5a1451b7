// Stand-in for the vendor commons' marker of exceptions that carry extra information.
package com.ibm.commons.util;

public interface IExceptionEx {
}
