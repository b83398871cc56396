// Stand-in for the QQ SDK's com.tencent.tauth.UiError (the QQ SDK is served by no registry here): a share
// that failed; the app reads nothing from it.
package com.tencent.tauth;

public class UiError {
    UiError() {
    }
}
