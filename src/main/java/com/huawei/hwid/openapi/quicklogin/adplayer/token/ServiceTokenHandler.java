/*
 * Turns the bundle's "serviceToken" into a token tied to the calling app's package name and hands
 * it to the inherited handleToken on each ad load.
 */
package com.huawei.hwid.openapi.quicklogin.adplayer.token;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hwid.openapi.out.ResReqHandler;
import com.huawei.hwid.openapi.quicklogin.adplayer.AdPlayerHandler;
import com.huawei.hwid.openapi.tools.EncodeUtils;

public class ServiceTokenHandler extends AdPlayerHandler
{
  public ServiceTokenHandler(String name, ResReqHandler handler)
  {
    super(name, handler);
  }

  @Override
  public void loadAd(Activity activity, Bundle bundle)
  {
    // The package name comes from the application context, so the result depends on the app
    // hosting the activity.
    String token = buildToken(bundle.getString("serviceToken"), activity.getApplicationContext().getPackageName());
    handleToken(activity, token);
  }

  // "cloud" gets the token unchanged; otherwise the first 20 characters are followed by
  // the encoded "token:packageName". Tokens shorter than 20 characters yield an empty string.
  private String buildToken(String serviceToken, String packageName)
  {
    StringBuffer buffer = new StringBuffer();
    // A null or empty token or package name skips both branches and yields an empty string.
    if ((!(TextUtils.isEmpty(serviceToken))) && (!(TextUtils.isEmpty(packageName))))
      if ("cloud".equals(packageName))
        buffer.append(serviceToken);
    else if (serviceToken.length() >= 20)
    {
      // Example: a 32-character token for package "a.b" gives its first 20 characters followed by
      // the encoding of the whole 32-character token plus ":a.b".
      String prefix = serviceToken.substring(0, 20);
      String encoded = EncodeUtils.encode(serviceToken + ":" + packageName);
      buffer.append(prefix).append(encoded);
    }
    return buffer.toString();
  }
}
