/*
 * Builds two-view form rows in code for the store screens: a title label above either a
 * single-line email input or bold read-only text. Both builders set text sizes and spacing from
 * the device density bucket reported by CommonUtils, using larger values when the bucket is above
 * 2. Each returns the row for the caller to add to its own layout. Views are created with the
 * context passed to the constructor.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.facebook.FacebookSdk;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonUtils;

/**
 * Builds reusable form row layouts for store activities.
 * A row consists of a title label and either an editable input or read-only text.
 */
public class StoreFormLayoutBuilder {

    /**
     * Used to create every view; the density lookup uses the FacebookSdk application context
     * instead.
     */
    Context context;

    public StoreFormLayoutBuilder(Context context) {
        this.context = context;
    }

    /**
     * Creates a row with a title label and a pre-filled email input field.
     *
     * @param title label above the input
     * @param data  initial email text
     * @return configured LinearLayout row
     */
    public LinearLayout buildEditRow(String title, String data) {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        row.setOrientation(LinearLayout.VERTICAL);
        row.setBackgroundColor(Color.WHITE);

        // A bucket of 2 or less keeps the base sizes. For example, a bucket of 3 gives title 16,
        // data 18 and a 22-pixel gap under the title, against 14, 16 and 11.
        final int density = new CommonUtils().getDensityBucket(FacebookSdk.getApplicationContext());

        int titleFontSize = 14;
        int dataFontSize = 16;
        int layoutPadding = 11;

        if (density > 2) {
            titleFontSize = 16;
            dataFontSize = 18;
            layoutPadding = 22;
        }

        // Title label
        final TextView titleTextView = new TextView(context);
        LinearLayout.LayoutParams titleLayoutParams = new LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Only the bottom margin is set, giving the gap between the label and the input below it.
        titleLayoutParams.setMargins(0, 0, 0, layoutPadding);
        titleTextView.setLayoutParams(titleLayoutParams);
        titleTextView.setText(title);
        titleTextView.setTextColor(Color.parseColor("#000000"));
        titleTextView.setTextSize(2, titleFontSize);
        // The label spans the full row width, so horizontal gravity centres its text.
        titleTextView.setGravity(Gravity.CENTER_HORIZONTAL);

        // Editable email input field
        EditText emailEditText = new EditText(context);
        // WRAP_CONTENT width with horizontal gravity centres the input under the label instead of
        // stretching it across the row.
        LinearLayout.LayoutParams etLinearParams = new LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        etLinearParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Zero margins: unlike the read-only row, no gap is left below the input.
        etLinearParams.setMargins(0, 0, 0, 0);
        emailEditText.setLayoutParams(etLinearParams);
        emailEditText.setText(data);
        emailEditText.setTextColor(Color.parseColor("#000000"));
        emailEditText.setTextSize(2, dataFontSize);
        // Fake bold is added through the paint flags, keeping any flags already set.
        emailEditText.setPaintFlags(emailEditText.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

        // Asks for an email-address text keyboard with suggestions turned off.
        emailEditText.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS |
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailEditText.setMaxLines(1);
        emailEditText.setSingleLine();
        // The hint shows only while the field is empty, for example when data is an empty string.
        emailEditText.setHint(R.string.store_d3_email_hint);
        emailEditText.setHintTextColor(Color.parseColor("#dedede"));
        emailEditText.setBackgroundColor(Color.parseColor("#ffffff"));

        // The order of addView puts the label above the input in the vertical row.
        row.addView(titleTextView);
        row.addView(emailEditText);

        return row;
    }

    /**
     * Creates a row with a title label and read-only text.
     *
     * @param title label above the text
     * @param data  displayed text
     * @return configured LinearLayout row
     */
    public LinearLayout buildTextRow(String title, String data) {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        row.setOrientation(LinearLayout.VERTICAL);
        row.setBackgroundColor(Color.WHITE);

        // Same density rule as buildEditRow, plus a bottom gap under the text: 15 at base, 30
        // above bucket 2.
        final int density = new CommonUtils().getDensityBucket(FacebookSdk.getApplicationContext());

        int titleFontSize = 14;
        int dataFontSize = 16;
        int layoutPadding = 11;
        int dataPadding = 15;

        if (density > 2) {
            titleFontSize = 16;
            dataFontSize = 18;
            layoutPadding = 22;
            dataPadding = 30;
        }

        // Title label
        final TextView titleTextView = new TextView(context);
        LinearLayout.LayoutParams titleLayoutParams = new LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        titleLayoutParams.setMargins(0, 0, 0, layoutPadding);
        titleTextView.setLayoutParams(titleLayoutParams);
        titleTextView.setText(title);
        titleTextView.setTextColor(Color.parseColor("#000000"));
        titleTextView.setTextSize(2, titleFontSize);
        titleTextView.setGravity(Gravity.CENTER_HORIZONTAL);

        // Read-only text display
        TextView rowTextView = new TextView(context);
        LinearLayout.LayoutParams tvLinearParams = new LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Unlike the input row, the text gets a bottom margin that separates it from whatever the
        // caller adds next.
        tvLinearParams.setMargins(0, 0, 0, dataPadding);
        rowTextView.setLayoutParams(tvLinearParams);
        rowTextView.setText(data);
        rowTextView.setTextColor(Color.parseColor("#000000"));
        rowTextView.setTextSize(2, dataFontSize);
        rowTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        // Bold comes from the paint flags, not a typeface, and existing flags are kept.
        rowTextView.setPaintFlags(rowTextView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

        // The label is added first, so it sits above the text.
        row.addView(titleTextView);
        row.addView(rowTextView);

        return row;
    }
}
