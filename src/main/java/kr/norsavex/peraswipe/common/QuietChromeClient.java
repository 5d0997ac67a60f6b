/*
 * Chrome client for the SNS page that swallows every JavaScript console message, since returning
 * true marks each one as handled.
 */
package kr.norsavex.peraswipe.common;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

class QuietChromeClient extends WebChromeClient {
	  final CPSCommon_SNS activity;

	  QuietChromeClient(CPSCommon_SNS activity) {
	    super();

	    this.activity=activity;
	  }

	  @Override
	  public boolean onConsoleMessage(ConsoleMessage cm) {
	    return true;
	  }
	}
