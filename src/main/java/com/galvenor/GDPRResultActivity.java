/*
 * Shows the GDPR result screen, whose close button reports the consent result through BxAds,
 * passing the instance's current acceptance state, and then finishes the screen.
 */
package com.galvenor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galvenor.bxads.R;

public class GDPRResultActivity  extends Activity {

    private Button buttonClose;

    public static Intent getIntent(Context context){
        return new Intent(context,GDPRResultActivity.class);
    }

    private void initViews(){
        buttonClose = findViewById(R.id.resultOkBtn);
    }

    private void prepareResult(){

        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BxAds.onConsentResultCallback(true, BxAds.instance.isConsentAccepted(), true);
                finish();
            }
        });

    }

    /**
     * Swallowing back presses leaves the close button as the only way out, so the consent callback
     * always fires before the screen closes.
     */
    @Override
    public void onBackPressed(){

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdpr_result);

        // initViews must run first, because prepareResult attaches its listener to the button that
        // initViews looks up.
        initViews();
        prepareResult();
    }



}
