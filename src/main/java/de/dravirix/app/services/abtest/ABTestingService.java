package de.dravirix.app.services.abtest;

import android.app.Activity;
import android.util.Base64;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.google.gson.Gson;

import de.dravirix.app.dagger.Injector;
import de.dravirix.app.utils.CallbackFunctionalInterface;
import de.dravirix.app.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Singleton;

@Singleton
public class ABTestingService {
    private static final String TAG = ABTestingService.class.getSimpleName();
    private static final String TRACKING_KEY_PREFIX = "splittest_name_";
    private FirebaseRemoteConfig firebaseRemoteConfig;

    // listing of abtest experiments
    private final List<Experiment> experiments = new ArrayList<>();

    //is used for the TC tracking service. key is names TC variable name and value the string to send.
    private Map<String, String> tcVars = new HashMap<>();
    private final Map<String, String> headerMap = new HashMap<>();       //Map used to build header json object
    private String headerJson = "";

    public ABTestingService(){
        Injector.INSTANCE.getApplicationComponent().inject(this);
    }

    @PostConstruct
    public void loadRemoteConfig(Activity loginActivity, CallbackFunctionalInterface whenRemoteLoaded){
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();

        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        firebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(loginActivity, new OnCompleteListener<Boolean >() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            Map<String, FirebaseRemoteConfigValue> firebaseRemoteConfigValueMap = firebaseRemoteConfig.getAll();

                            expandRemoteConfig(firebaseRemoteConfigValueMap);
                        }else { // not successful
                            Map<String, FirebaseRemoteConfigValue> firebaseRemoteConfigValueMap = firebaseRemoteConfig.getAll();

                            // On failure, getAll still returns the last activated or default
                            // values. They are expanded only if nothing was expanded before, so
                            // experiments are not added a second time.
                            if(experiments.isEmpty() && !firebaseRemoteConfigValueMap.isEmpty()){
                                expandRemoteConfig(firebaseRemoteConfigValueMap);
                            }
                        }

                        // Runs after both success and failure, always with true.
                        whenRemoteLoaded.execute(true);
                    }
                });
    }

    private void expandRemoteConfig(Map<String, FirebaseRemoteConfigValue> firebaseRemoteConfigValueMap){
        List<String> testCase = new ArrayList<>();
        for (String key : firebaseRemoteConfigValueMap.keySet()) {
            // split at the last "_" so that test names may contain "_"
            int position = key.lastIndexOf("_");
            // lastIndexOf gives -1 when there is no "_" and 0 when the key starts with "_", and
            // both are skipped. A key ending in "_" still passes and yields an empty case suffix.
            if (position < 1) { // position must be 1+
                // logging error
                Log.e(TAG, "REMOTE CONFIG: No valid testname: " + key + " Please check the testname in Firebase.");
                continue;
            }

            // if the key contains a value
            // key should be enigma4-1_B
            // testname is enigma4-1
            // testCase is B
            // whole key is stored

            String testName = key.substring(0, position);
            String testCaseNo = key.substring(position + 1);           // B


            String variant;
            try {
                // A key whose value is null throws here and is skipped by the catch below.
                FirebaseRemoteConfigValue firebaseRemoteConfigValue = firebaseRemoteConfigValueMap.get(key);
                variant = firebaseRemoteConfigValue.asString();
            } catch (Exception e) {
                Log.e(TAG, "getFirebaseRemoteConfig", e);
                continue;
            }

            // A value of exactly "default" adds no experiment, tracking entry or header entry. If
            // its suffix is 1 to 4, the loop below clears that suffix.
            if (variant.equals("default")) {
                continue;
            }

            Experiment newExperiment = new Experiment(testName, variant);
            // Nothing here clears experiments, tcVars or headerMap, so entries from earlier calls
            // are kept.
            experiments.add(newExperiment);

            String trackingValue = testName + "_" + variant;

            //new testing settings
            testCase.add(testCaseNo);
            // For key "checkout_2" with value "B", this stores "splittest_name_2" = "checkout_B",
            // and the header map gets "checkout" -> "B".
            tcVars.put(TRACKING_KEY_PREFIX + testCaseNo, trackingValue);
            headerMap.put(testName, variant);



        }

        // clear the other 4 possible abtest names because
        // they may still refer to older abtests
        for (int i = 1; i <= 4; i++) {
            // Suffixes "1" to "4" not seen in this pass are set to null rather than removed, which
            // overwrites any stale value. HashMap allows null values.
            if (!testCase.contains(String.valueOf(i)))
                tcVars.put(TRACKING_KEY_PREFIX + i, null);
        }

        //
        //  at this point we have completed creating the map
        //  that can now be used to look up the testcases.
        //
        if(headerMap.isEmpty()) {
            // With no experiments, callers get an empty string rather than an encoded "{}".
            headerJson = "";
        } else {

            Gson gson = new Gson();
            byte[] headerBytes = gson.toJson(headerMap).getBytes();
            // NO_WRAP keeps the Base64 text on one line, so it fits in a single header value.
            headerJson = new String(Base64.encode(headerBytes, Base64.NO_WRAP));
        }


    }

    public String getHeaderJson() {
        return headerJson;
    }

    /**
     * Returns the Map with the TC tracking variables of the experiments.
     */
    public Map<String, String> getTCMap(){
        return tcVars;
    }

    /**
     * Returns if this experiment is assign to the current user or not
     * @param experiment experiment for lookup
     * @return if the experiment is returned or not
     */
    public boolean containsExperiment(Experiment experiment){
        for(Experiment exp : experiments){
            if(exp.equals(experiment))
                return true;
        }
        return false;
    }
}
