// Stand-in for versionchecklib's HttpHeaders: the request headers of the version check.
package com.allenliu.versionchecklib.core.http;

import java.util.LinkedHashMap;

public class HttpHeaders extends LinkedHashMap<String, String> {
}
