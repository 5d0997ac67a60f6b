/*
 * Activity that shows an image from the "imgUrl" extra, loaded by PopupImageLoadTask, and hands
 * the "popUrl" extra to the click listener on that image; a separate close button gets its own
 * listener.
 */
package kr.norsavex.peraswipe.fcm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import kr.norsavex.peraswipe.R;

public class CPSFCM_Popup extends AppCompatActivity {
    private final String tag = "CPSFCM_Popup";
    ImageView adImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cpsfcm_popup);

        Intent intent = getIntent();
        String clickUrl = intent.getStringExtra("popUrl");
        String imgUrl = intent.getStringExtra("imgUrl");
        // The load task is given the activity and the URL, not the view, and it is started before
        // adImage is looked up.
        loadAdImage(imgUrl);
        adImage = findViewById(R.id.ivFCMAd);
        adImage.setOnClickListener(new PopupAdClickListener(this, clickUrl));

        View closeButton = findViewById(R.id.ibFCMPopupCancel);
        closeButton.setOnClickListener(new PopupCloseListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loadAdImage(String url) {
        PopupImageLoadTask task = new PopupImageLoadTask(this, url);
        task.execute();
    }
}
