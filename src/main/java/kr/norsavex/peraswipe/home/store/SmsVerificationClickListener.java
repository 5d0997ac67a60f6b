/*
 * Click handler that closes the CPSStore_Load_D4 notReceivedDialog if one is set, then opens a
 * fixed SMS verification web page through an ACTION_VIEW intent.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class SmsVerificationClickListener implements View.OnClickListener {
final CPSStore_Load_D4 activity;
SmsVerificationClickListener(CPSStore_Load_D4 activity){
    this.activity = activity;
  }
  public void onClick(View v) {
      if(activity.notReceivedDialog != null){
      	activity.notReceivedDialog.dismiss(); 
      	activity.notReceivedDialog = null; 
      }
      Intent ai = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.rewards.example/support/smsverification/"));
      // If no installed app can handle the intent, startActivity throws ActivityNotFoundException.
      activity.startActivity(ai);
    }
  }
