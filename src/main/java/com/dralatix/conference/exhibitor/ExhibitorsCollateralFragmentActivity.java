/*
 * Lets the attendee unlock exhibitor documents by PIN, QR scan or either, and lists the unlocked
 * ones in the shared documents fragment. setupActivity reads the unlock method from the
 * component's extras and shows only the matching controls. A submitted PIN or a scan result goes
 * to unlockDocuments, which asks the server; on success it saves the returned documents through
 * the fragment, refreshes it and updates the instructions. When online, onCreate also fetches
 * documents unlocked elsewhere so they carry across devices. Toasts and instruction updates are
 * posted with runOnUiThread so the web-service callbacks can trigger them.
 */
package com.dralatix.conference.exhibitor;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.ExhibitorDocument;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallbackAdapter;
import com.dralatix.webservice.module.ExhibitorCollateralModule;

import java.util.ArrayList;

public class ExhibitorsCollateralFragmentActivity extends QMActionBarFragmentActivity{

    private TextView pinTextView;

    private Button scanButton;
    private Button submitPinButton;

    /**
     * Shown only for PIN and PIN_OR_QR.
     */
    private View pinUnlockingView;
    /*
     * View that contains unlocking views with the key lock 
     * and main message. It is its own view to allow it to
     * be hidden when unlocking is not necessary.
     */
    private View unlockingView;

    /*
     * Enum for the different ways in which this component
     * can be set up to unlock. This will determine the 
     * views that appear for user interaction.
     */
    public enum UnlockMethod {
        /**
         * Each text is the value the component extra must hold to pick that method.
         */
        PIN("pin"),
        QR("qr"),
        PIN_OR_QR("both"),
        NONE("unlock");

        private String text;

        UnlockMethod(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        /**
         * Matches the text values ignoring case, e.g. "QR" gives QR and "Both" gives PIN_OR_QR.
         * Null or unknown text gives null, which setupActivity turns into NONE.
         */
        public static UnlockMethod fromString(String text) {
            if (text != null) {
                for (UnlockMethod unlockMethod : UnlockMethod.values()) {
                    if (text.equalsIgnoreCase(unlockMethod.text)) {
                        return unlockMethod;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Not null once setupActivity finishes, because every unmatched case becomes NONE;
     * updateInstructionText switches on it.
     */
    private UnlockMethod unlockMethod;

    private TextView instructionsTextView;

    /**
     * Only overwritten with non-empty instructions.
     */
    private String instructionsText = "";

    /**
     * Never reassigned, so the startup sync depends only on connectivity.
     */
    private boolean twoWaySync = true;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exhibitors_collateral);
        setupActivity();
        bindContents();
        styleViews();

        // Runs after bindContents so the callback finds the shared fragment already placed.
        if(Globals.isOnline(this) && twoWaySync) {
            syncUnlockedDocuments();
        }
    }

    protected void setupActivity() {
    	super.setupActivity();
        // The extra's key is itself localizable, with the bundled resource as fallback.
        String unlockMethodKey = L.getString(L.UNLOCK_METHOD_KEY, getString(R.string.UNLOCK_METHOD_KEY));
        unlockMethod = UnlockMethod.fromString(qComponent.getExtraWithKey(unlockMethodKey));

        pinTextView = (TextView) findViewById(R.id.pinCodeEditText);
        scanButton = (Button) findViewById(R.id.scanQRButton);
        if (scanButton != null) {
            String scanButtonTitle = L.getString(L.BUTTON_SCAN, getString(R.string.BUTTON_SCAN));
            scanButton.setText(scanButtonTitle);
        }

        submitPinButton = (Button) findViewById(R.id.submitPinButton);
        if (submitPinButton != null) {
            String doneButtonTitle = L.getString(L.BUTTON_DONE, getString(R.string.BUTTON_DONE));
            submitPinButton.setText(doneButtonTitle);
        }
        pinUnlockingView = findViewById(R.id.pinUnlocking);
        unlockingView = findViewById(R.id.unlocking);

        // Both controls start hidden, and the branch below reveals them for each method.
        scanButton.setVisibility(View.GONE);
        pinUnlockingView.setVisibility(View.GONE);
        submitPinButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty PIN shows the empty-code alert and sends nothing.
                if(pinTextView.getText()!=null&&!TextUtils.isEmpty(pinTextView.getText().toString())) {
                    String pinString = pinTextView.getText().toString();
                    unlockDocuments(pinString);

                    // Hide soft keyboard after submitting pin
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(pinTextView.getWindowToken(), 0);
                } else {
                    showToastMessage(L.getString(L.ALERT_EMPTY_CODE_SUBMIT, getString(R.string.ALERT_EMPTY_CODE_SUBMIT)));
                }
            }
        });

        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanQRCodeForUnlocking();
            }
        });

        // A camera is needed before the scan button appears.
        PackageManager pm = getPackageManager();
        if (unlockMethod != null) {
            if(unlockMethod.equals(UnlockMethod.PIN)) {
                pinUnlockingView.setVisibility(View.VISIBLE);

            } else if(unlockMethod.equals(UnlockMethod.QR) && pm != null && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {

                    scanButton.setVisibility(View.VISIBLE);
                } else if(unlockMethod.equals(UnlockMethod.PIN_OR_QR)) {
                    pinUnlockingView.setVisibility(View.VISIBLE);
                    // On a device without a camera, PIN_OR_QR keeps only PIN entry.
                    if (pm != null && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                	scanButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Reached for NONE, and also for QR when there is no camera or no package
                    // manager. In those cases the whole unlock area is hidden.
                    unlockMethod = UnlockMethod.NONE;
                    this.unlockingView.setVisibility(View.GONE);
                }
            } else {
                unlockMethod = UnlockMethod.NONE;
                this.unlockingView.setVisibility(View.GONE);
            }

           instructionsTextView = (TextView) findViewById(R.id.unlockedDocumentsInstructions);
           // Has to follow the method resolution above, since the text depends on unlockMethod.
           updateInstructionText();
        
    }

    protected void styleViews() {

    }


    protected void bindContents() {
        // The shared instance, so later callbacks that call getInstance update the fragment on
        // screen. Uses replace, so a second bind replaces rather than stacks.
        ExhibitorDocumentsListFragment docFrag = ExhibitorDocumentsListFragment.getInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.content, docFrag).commit();
    }

    private void updateInstructionText(){
        // Instructions show only while no document is unlocked; once the count is positive they
        // are hidden.
        int existingUnlockedDocsCount = ExhibitorDocument.getExistingUnlockedDocumentsCount();
        if(existingUnlockedDocsCount<=0){
            String instructions = "";
            switch (unlockMethod){
                case PIN:
                    String defaultInstructionTextPin = getString(R.string.LABEL_EMPTY_EXHIBITOR_COLLATERAL_INSTRUCTION_PIN);
                    instructions = L.format(L.getString(L.LABEL_EMPTY_EXHIBITOR_COLLATERAL_INSTRUCTION_PIN, defaultInstructionTextPin), L.getString(L.LABEL_DOCUMENTS));
                    break;
                case QR:
                    String defaultInstructionTextQR = getString(R.string.LABEL_EMPTY_EXHIBITOR_COLLATERAL_INSTRUCTION_QR);
                    instructions = L.format(L.getString(L.LABEL_EMPTY_EXHIBITOR_COLLATERAL_INSTRUCTION_QR, defaultInstructionTextQR), L.getString(L.LABEL_DOCUMENTS));
                    break;
                case PIN_OR_QR:
                    String defaultInstructionTextPinOrQR = getString(R.string.LABEL_EMPTY_EXHIBITOR_COLLATERAL_INSTRUCTION_QR_PIN);
                    instructions = L.format(L.getString(L.LABEL_EMPTY_EXHIBITOR_COLLATERAL_INSTRUCTION_QR_PIN, defaultInstructionTextPinOrQR), L.getString(L.LABEL_DOCUMENTS));
                    break;
                default:
                    // For NONE the text is hidden and instructions stays empty, so the block below
                    // is skipped.
                    instructionsTextView.setVisibility(View.GONE);
                    break;
            }
            if(!TextUtility.isEmpty(instructions)){
                instructionsText = instructions;
                instructionsTextView.setText(instructionsText);
                instructionsTextView.setVisibility(View.VISIBLE);
                refresh();
            }
        } else {
            instructionsTextView.setVisibility(View.GONE);
        }
    }
    
    private void scanQRCodeForUnlocking() {
        // The scanner's result comes back through onActivityResult with
        // IntentIntegrator.REQUEST_CODE.
        IntentIntegrator.initiateScan(ExhibitorsCollateralFragmentActivity.this);
    }

    /**
     * 
     * Quick Scan Code Integration Starts here
     * ==========================================================
     * ==========================================================
     * 
     */

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results for other request codes are ignored.
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {

                // The decoded text from the scan is used as the pass code, just like a typed PIN.
                String scannedPin = intent
                        .getStringExtra("SCAN_RESULT");
                unlockDocuments(scannedPin);
            }
            // A cancelled scan shows the same alert as an empty code; other result codes do
            // nothing.
            if (resultCode == RESULT_CANCELED) {

                showToastMessage(L.getString(L.ALERT_EMPTY_CODE_SUBMIT, getString(R.string.ALERT_EMPTY_CODE_SUBMIT)));
            }
        }
    }

    private void unlockDocuments(String passCode) {
        // The connection check comes first, so an offline user with an empty code sees the
        // connection message.
        if (!Globals.isOnline(null)) {

            showToastMessage(L.getString(L.ALERT_NO_CONNECTION_MESSAGE, getString(R.string.ALERT_NO_CONNECTION_MESSAGE)));
            return;
        }
        if (TextUtility.isEmpty(passCode)) {

            showToastMessage(L.getString(L.ALERT_EMPTY_CODE_SUBMIT, getString(R.string.ALERT_EMPTY_CODE_SUBMIT)));
            return;
        }
        WebServiceCallbackAdapter cb = new WebServiceCallbackAdapter() {

            @Override
            public void webServiceCallback(ArrayList<? extends ActiveRecord> listOfDocs,
                                           Bundle savedObjects) {

                // A null or empty result list shows no message and changes nothing.
                if(listOfDocs != null && listOfDocs.size() > 0) {
                    ExhibitorDocumentsListFragment docFrag = ExhibitorDocumentsListFragment.getInstance();
                    boolean hasExisting = docFrag.saveAsUnlockedDocument(listOfDocs);
                    // If any returned document was already unlocked, only the duplicate message
                    // shows; new documents in the batch were saved, so the list is refreshed too.
                    if (hasExisting) {
                        docFrag.refresh();
                        // Needs the UI-thread hop because the callback may call it from off the
                        // main thread.
                        updateInstructions();
                        showToastMessage(L.getString(L.LABEL_DUPLICATE_EXHIBITOR_COLLATERAL_MESSAGE, getString(R.string.LABEL_DUPLICATE_EXHIBITOR_COLLATERAL_MESSAGE)));
                    } else {
                        docFrag.refresh();
                        updateInstructions();
                        showToastMessage(L.getString(L.ALERT_SUCCESSFUL_CODE, getString(R.string.ALERT_SUCCESSFUL_CODE)));
                    }
                } 
            }

            @Override
            public void webServiceFail(String error, Bundle savedObjects) {
                // Every failure is reported as an invalid code, whatever the error.
                showToastMessage(L.getString(L.ALERT_INVALID_CODE, getString(R.string.ALERT_INVALID_CODE)));
            }
        };

        // A new web-service object is created for each request, bound to this callback.
        JSONRPCWebService ws = new JSONRPCWebService(cb);
        ExhibitorCollateralModule.unlockDocuments(ws, passCode);
    }

    private void updateInstructions() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateInstructionText();
            }
        });
    }

    private void showToastMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every toast message is passed through L.format with the localized documents
                // label, so a template can name the documents.
                ActivityUtility.showShortToastMessage(ExhibitorsCollateralFragmentActivity.this, L.format(message, L.getString(L.LABEL_DOCUMENTS)));
            }
        });
    }


    /*---------------------------------------------------
     * Sync methods to allow ability to have unlocked docs
     * that continue across devices
     *--------------------------------------------------*/

    private void syncUnlockedDocuments() {
        WebServiceCallbackAdapter cb = new WebServiceCallbackAdapter() {

            @Override
            public void webServiceCallback(ArrayList<? extends ActiveRecord> listOfDocs, Bundle savedInstance) {
                // Unlike unlockDocuments, the duplicate flag is discarded and no success toast is
                // shown; the sync updates the list quietly.
                ExhibitorDocumentsListFragment docFrag = ExhibitorDocumentsListFragment.getInstance();
                docFrag.saveAsUnlockedDocument(listOfDocs);
                docFrag.refresh();

                updateInstructions();
            }

            @Override
            public void webServiceFail(String error, Bundle savedInstance) {
                // A failed sync shows the empty-collateral message.
                showToastMessage(L.getString(L.LABEL_EMPTY_EXHIBITOR_COLLATERAL_MESSAGE, getString(R.string.LABEL_EMPTY_EXHIBITOR_COLLATERAL_MESSAGE)));
            }
        };

        JSONRPCWebService ws = new JSONRPCWebService(cb);
        ExhibitorCollateralModule.getUnlockedDocuments(ws);
    }

    @Override
    protected void launchSearchView() {
		Bundle extras = new Bundle();
		// Reports the search screen under the name "Search" instead of the component's own name.
		extras.putString("component_name_analytics_override", "Search");
		launchDetailsActivity(extras, "ExhibitorDocumentSearch");
    }
}
