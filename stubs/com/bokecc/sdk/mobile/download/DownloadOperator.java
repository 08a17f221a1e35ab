// Stand-in for the CC (bokecc) download SDK (not served here): the SDK's own operator type; the app only names it.
package com.bokecc.sdk.mobile.download;

public class DownloadOperator {
}
