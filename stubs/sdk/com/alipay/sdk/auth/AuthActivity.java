// A plain stand-in for the Alipay SDK's AuthActivity (not the real one): the Alipay AAR lacks
// this class; here it is an empty Activity.
package com.alipay.sdk.auth;

import android.app.Activity;

public class AuthActivity extends Activity {
}
