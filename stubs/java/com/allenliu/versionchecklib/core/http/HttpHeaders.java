// Stand-in for versionchecklib's HttpHeaders (the unserved versionchecklib): header name to value,
// sent with the version request.
package com.allenliu.versionchecklib.core.http;

import java.util.TreeMap;

public class HttpHeaders extends TreeMap<String, String> {
}
