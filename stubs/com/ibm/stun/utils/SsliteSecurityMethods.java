// Stand-in for the vendor SSL library backend that -Dsslite=1 selects: the same work through the JDK's JCA.
package com.ibm.stun.utils;

public class SsliteSecurityMethods extends StandardSecurityMethods {
}
