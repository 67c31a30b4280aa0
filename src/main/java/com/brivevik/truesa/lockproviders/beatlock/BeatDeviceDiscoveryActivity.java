/*
 * Lets the user register a Bluetooth lock, found nearby, against a matching unclaimed record on
 * the server. onCreate reads the access request id and zone from the intent extras, initialises
 * iCryptoCore and, once Bluetooth is on and location permission is granted, starts a first
 * discovery session that only fills the list. initiateBeatLockClaiming then runs a chain of
 * asynchronous steps, each started from the previous step's success callback. The fields
 * claimingDevice, claimableLockName and connectionInitiated carry state across those callbacks.
 * updateProgressMessage and disableProgressMessage post to the main thread, so callbacks on any
 * thread can drive the progress layout.
 */
package com.brivevik.truesa.lockproviders.beatlock;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alraria.mobilesdk.api.AlrariaMobileSdk;
import com.alraria.mobilesdk.api.SdkCore;
import com.alraria.mobilesdk.api.UnclaimedLockingDeviceFetching;
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectedClaimableLockingDevice;
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectedLockingDevice;
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectedLockingDeviceWithAccess;
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectedLockingDeviceWithOfflineKey;
import com.alraria.mobilesdk.api.model.lockingdevice.DiscoveredClaimableLockingDevice;
import com.alraria.mobilesdk.api.model.lockingdevice.DiscoveredLockingDeviceWithAccess;
import com.alraria.mobilesdk.api.model.lockingdevice.DiscoveredLockingDeviceWithOfflineKey;
import com.alraria.mobilesdk.api.model.lockingdevice.DiscoveredUnknownLockingDevice;
import com.alraria.mobilesdk.api.model.lockingdevice.UnclaimedLockingDevice;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;
import com.privito.icryptokit.iCryptoCore.iCryptoCore;
import com.privito.icryptokit.iCryptoError.iCryptoError;
import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.logging.LoggerImpl;
import com.brivevik.truesa.ui.activity.HomeActivity;
import com.brivevik.truesa.utils.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Screen that finds claimable BEAT locks over Bluetooth and claims one. The claim flow runs in
 * this order: generate the claimable name with iCryptoCore, page through the server's unclaimed
 * locking devices until one has that name, start discovery again, connect to the claimable device
 * whose Claim button was tapped when it appears, then claim it with the matched server record. Each step starts the next one
 * from its success callback, and every failure path hides the progress layout and shows a red
 * snackbar.
 */
public class BeatDeviceDiscoveryActivity extends AppCompatActivity{

    /**
     * Request codes matched in the result handlers: REQUEST_ENABLE_BT in onActivityResult and
     * REQUEST_LOCATION_PERMISSION in onRequestPermissionsResult.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    private static final int REQUEST_LOCATION_PERMISSION = 2;
    private TextView scanninglblTextView,keys_heading_tv;
    private Button cancelButton;
    /**
     * Progress area. onCreate makes it visible for scanning, initiateBeatLockClaiming hides it,
     * and every updateProgressMessage call shows it again with new text.
     */
    LinearLayout animationLayout;

    private Toolbar toolbar;
    private ImageView backarrow_iv;
    final String TAG = "BeatDeviceDiscoveryActivity";

    private BluetoothAdapter bluetoothAdapter;
    private BeatDeviceAdapter deviceAdapter;
    /**
     * Claimable devices reported by the first discovery session. discoverDevices makes a new list
     * on each call, and each add is guarded by contains, so a device reported twice in one session
     * is stored once.
     */
    private List<DiscoveredClaimableLockingDevice> discoveredDevices;
    /**
     * siteAccessRequestId and selectedZone stay empty strings when the intent has no extras. If
     * extras exist but a key is missing, getString returns null. claimableLockName is the exact
     * name searched for among the server's unclaimed records.
     */
    private String siteAccessRequestId = "",claimableLockName="",selectedZone="";
    /**
     * Set by initiateBeatLockClaiming. The second discovery session compares each reported
     * claimable device to it with equals and connects only on a match.
     */
    private DiscoveredClaimableLockingDevice claimingDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_beat_device);

        // Status bar colouring only runs from API 30 (R) upward; on older releases the theme's own
        // status bar stays as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));

            // Clear the light status bar flag so the status bar icons are drawn light
            View decorView = getWindow().getDecorView();
            int wic = decorView.getSystemUiVisibility();
            // ANDing with the complement clears just the light-status-bar bit and keeps every
            // other visibility flag already set on the decor view.
            wic = wic & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            decorView.setSystemUiVisibility(wic);
        }
        // Runs after the status bar changes so both apply to the same window before the views are
        // looked up.
        Utility.enableEdgeToEdge(this);

        // Extras are read before anything uses them: generateClaimableName sends
        // siteAccessRequestId and initiateBeatLockClaiming copies selectedZone as the lock name.
        Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            siteAccessRequestId = arguments.getString("siteAccessRequestId");
            selectedZone = arguments.getString("selectedZone");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here rather than null.
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        backarrow_iv = (ImageView) toolbar.findViewById(R.id.imageView9);
        keys_heading_tv = (TextView) findViewById(R.id.keysHeading);

        cancelButton = (Button) findViewById(R.id.cancelButton);

        animationLayout = (LinearLayout) findViewById(R.id.animationLayout);
        animationLayout.setVisibility(View.VISIBLE);

        scanninglblTextView=(TextView)findViewById(R.id.scanninglbl_tv);

        // The cancel button and the back arrow both go through onBackPressed, so leaving by either
        // one also stops discovery and opens the home screen.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        backarrow_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Initialize Bluetooth adapter
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null when the hardware has no Bluetooth. The return stops
        // onCreate before SDK initialisation and list setup, and finish closes the screen.
        if (bluetoothAdapter == null) {
            Toast.makeText(this, "Bluetooth is not supported on this device", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // iCryptoCore must be initialised before generateClaimableName calls
        // iCryptoCore.authenticate later in the claim flow.
        initSDK();

        // Setup RecyclerView
        RecyclerView recyclerView = findViewById(R.id.deviceList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        List<DiscoveredClaimableLockingDevice> devices = new ArrayList<>();
        // The adapter starts with its own empty list; discoverDevices is what fills it.
        deviceAdapter = new BeatDeviceAdapter(this, devices);
        recyclerView.setAdapter(deviceAdapter);

        // Check Bluetooth
        if (!Utility.isBluetoothEnabled()) {
            showSnackbar(getString(R.string.error_bluetooth_off));
        } else {
            checkLocationPermission();
        }
    }

    // Check location permissions (required for Bluetooth scanning)
    private void checkLocationPermission() {
        // If permission is missing, the request is asynchronous and discovery starts only from
        // onRequestPermissionsResult once the user grants it. Otherwise discovery starts at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_LOCATION_PERMISSION);
        } else {
            discoverDevices();
        }
    }

    /**
     * Runs the first discovery session, whose only job is to list claimable devices. Devices of
     * other types reported by the SDK are logged and never shown.
     */
    private void discoverDevices() {

        // A fresh list per call, so the contains check below only compares against devices seen in
        // this session.
        discoveredDevices = new ArrayList<>();
        // Clear previous results
        deviceAdapter.clear();

        SdkCore sdk = AlrariaMobileSdk.INSTANCE.instance();
        // The channel must exist before the SDK posts a notification built for
        // "device_discovery_channel". On Android, creating a channel with an existing id again
        // does not make a second channel.
        createNotificationChannel();
        // The SDK gets the notification plus two callbacks: one for each reported device and one
        // with the MAC address of each device that goes away. The returned result only tells
        // whether discovery started.
        sdk.startLockingDeviceDiscovery(
                new NotificationCompat.Builder(this, "device_discovery_channel")
                        .setContentTitle("BEAT Lock Provisioning")
                        .setContentText("Searching for locking devices...")
                        .setSmallIcon(R.drawable.mast_logo)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setCategory(NotificationCompat.CATEGORY_SERVICE)
                        .build(),
                discoveredLockingDevice -> {
                    // Separate ifs rather than else-if, so an object that is an instance of more
                    // than one of these types is logged once for each.
                    if (discoveredLockingDevice instanceof DiscoveredUnknownLockingDevice) {
                        System.out.println("An unknown locking device appeared " + discoveredLockingDevice);
                    }
                    if (discoveredLockingDevice instanceof DiscoveredClaimableLockingDevice) {
                        System.out.println("A claimable locking device appeared " + discoveredLockingDevice);

                        // List and adapter changes are posted to the main thread, whatever thread
                        // the SDK uses for this callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // contains relies on the SDK model's equals to spot a device
                                // already listed.
                                if (!discoveredDevices.contains(discoveredLockingDevice)) {
                                    discoveredDevices.add((DiscoveredClaimableLockingDevice) discoveredLockingDevice);
                                    deviceAdapter.addAll(discoveredDevices);
                                    // Redraws all rows, since no single changed position is given.
                                    deviceAdapter.notifyDataSetChanged();
                                }

                            }
                        });
                    }
                    if (discoveredLockingDevice instanceof DiscoveredLockingDeviceWithAccess) {
                        System.out.println("A locking device with access appeared " + discoveredLockingDevice);
                    }
                    if (discoveredLockingDevice instanceof DiscoveredLockingDeviceWithOfflineKey) {
                        System.out.println("A locking device with offline key appeared " + discoveredLockingDevice);
                    }
                },
                macAddress -> {
                    // This callback receives only the MAC address of the device that disappeared,
                    // not the device object.
                    System.out.println("A locking device disappeared: " + macAddress);
                    for (DiscoveredClaimableLockingDevice device: discoveredDevices) {
                        if(device.equals(macAddress)){
                            discoveredDevices.remove(device);
                        }
                    }
                }
        ).onSuccess(done -> {
            System.out.println("Locking device discovery started successfully");
        }).onFailure(reason -> {
            // Both outcomes are only logged. If starting fails, the list stays empty while the
            // scanning layout stays visible.
            System.out.println("Failed to start locking device discovery because of " + reason);
        });
    }

    /**
     * NotificationChannel needs API 26 or later. On those versions the channel's IMPORTANCE_LOW,
     * not the PRIORITY_HIGH set on the notification, decides how the notification is shown.
     */
    private void createNotificationChannel() {
        NotificationChannel channel = new NotificationChannel(
                "device_discovery_channel",
                "Device Discovery",
                NotificationManager.IMPORTANCE_LOW
        );
        channel.setDescription("Used for foreground device discovery");
        NotificationManager manager = getSystemService(NotificationManager.class);
        // getSystemService may return null, and then no channel is created.
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * Entry point of the claim flow. It hides the scanning animation, keeps the tapped device for
     * the connection and uses the selected zone as the lock name to look for.
     */
    public void initiateBeatLockClaiming(DiscoveredClaimableLockingDevice device) {
        animationLayout.setVisibility(View.GONE);
        claimingDevice = device;
        // The zone from the intent becomes the name to match. The server search compares with
        // String.equals, so "Zone_A" matches only "Zone_A", not "zone_a" or "Zone_A ". With no
        // extras the name is the empty string.
        claimableLockName = selectedZone;
        Log.i(TAG,"initiateBeatLockClaiming claimableLockName "+claimableLockName );
        generateClaimableName(claimableLockName,siteAccessRequestId);
    }

    /**
     * Step one of the claim flow. It also stores the name in the field so the later page search
     * looks for the same name that was sent to the name generation call.
     */
    private void generateClaimableName(String claimableLockName, String siteAccessRequestId) {
        this.claimableLockName = claimableLockName;

        updateProgressMessage("Generating Claimable name");
        // Utility builds the parameter map from the lock name and the access request id; that map
        // is what authenticate sends.
        Map<String, Object> paramMap = Utility.getGenerateClaimableNameParameters(claimableLockName,siteAccessRequestId);
        LoggerImpl.getInstance().i(TAG, "generateClaimableName with params: " + paramMap);
        Log.i(TAG, "generateClaimableName with params: " + paramMap);
        // Start time for the elapsed-time log on success.
        Long startTime = System.currentTimeMillis();
        // Runs against LocalDb.getUid() with the included hosts from Utility. Only onSuccess with
        // an ok status moves on to the server fetch; every other outcome ends the flow.
        iCryptoCore.authenticate(LocalDb.getUid(), paramMap, false, false, true, Utility.getIncludedHosts(), null, new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // A response with no status field defaults to "ok" and counts as success. For
                // example, {"errorMessage":"x"} with no status still goes on to fetch unclaimed
                // devices.
                String status = response.optString("status", "ok");
                Log.i(TAG, "generateClaimableName response " + response);
                // equalsIgnoreCase, so "OK" or "Ok" also pass. Any other status ends the flow with
                // the response's errorMessage, or "Unknown error" when it has none.
                if (!status.equalsIgnoreCase("ok")) {
                    //Claiming Name generation Failed
                    disableProgressMessage();
                    showSnackbar("Failed to claim the lock " + response.optString("errorMessage", "Unknown error"));
                    return;
                } else {
                    // Logs elapsed milliseconds: a start of 1000 and a current time of 1450 log
                    // 450.
                    LoggerImpl.getInstance().i(TAG, "Call: generateClaimableName: " + (System.currentTimeMillis() - startTime));
                    fetchUnclaimedLockingDevices();

                }
            }

            @Override
            public void onFailure(iCryptoError error) {
                //Claiming Name generation Failed
                LoggerImpl.getInstance().w(TAG, "generateClaimableName onFailure: " + error.getDescription());

                // A failure ends the flow here; claiming starts again only through a new
                // initiateBeatLockClaiming call.
                disableProgressMessage();
                showSnackbar("Failed to claim the lock " + error.getDescription());
                return;
            }
        }, true);
    }

    /**
     * Opens a second discovery session, this one only to connect. The server record found by name
     * is paired with the tapped device once it is reported.
     */
    private void discoverAndConnectToBeatLock(UnclaimedLockingDevice unclaimedDevice) {
        // Step four. It is reached only after a server record named claimableLockName has been
        // found and passed in as unclaimedDevice.
        updateProgressMessage("Discovering device. Make sure Beat lock is in discovery mode");

        // Start lock discovery and connect to the tapped device when it appears
        SdkCore sdk = AlrariaMobileSdk.INSTANCE.instance();
        // This second session is separate from the listing one. It keeps running after the match
        // until proceedWithLockDisconnect or onBackPressed stops discovery.
        createNotificationChannel();
        sdk.startLockingDeviceDiscovery(
                new NotificationCompat.Builder(this, "device_discovery_channel")
                        .setContentTitle("BEAT Lock Provisioning")
                        .setContentText("Searching for locking devices...")
                        .setSmallIcon(R.drawable.mast_logo)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setCategory(NotificationCompat.CATEGORY_SERVICE)
                        .build(),
                discoveredLockingDevice -> {
                    if (discoveredLockingDevice instanceof DiscoveredUnknownLockingDevice) {
                        System.out.println("An unknown locking device appeared " + discoveredLockingDevice);
                    }
                    if (discoveredLockingDevice instanceof DiscoveredClaimableLockingDevice) {
                        // connectionInitiated blocks a second connection while one is in progress
                        // when the same device is reported again. It is cleared on disconnect
                        // during connection and at the start of claimLock.
                        if (!connectionInitiated && discoveredLockingDevice.equals(claimingDevice)) {
                            System.out.println("A claimable locking device appeared " + discoveredLockingDevice);

                            connectionInitiated = true;
                            // Only the device tapped in the list is connected and claimed with
                            // the server record.
                            connectToBeatLock((DiscoveredClaimableLockingDevice) discoveredLockingDevice, unclaimedDevice);
                        }
                    }
                    if (discoveredLockingDevice instanceof DiscoveredLockingDeviceWithAccess) {
                        System.out.println("A locking device with access appeared " + discoveredLockingDevice);
                    }
                    if (discoveredLockingDevice instanceof DiscoveredLockingDeviceWithOfflineKey) {
                        System.out.println("A locking device with offline key appeared " + discoveredLockingDevice);
                    }
                },
                macAddress -> {
                    // In this session disappearances are only logged; claimingDevice is kept.
                    System.out.println("A locking device disappeared: " + macAddress);
                }
        ).onSuccess(done -> {
            System.out.println("Locking device discovery started successfully");
        }).onFailure(reason -> {
            System.out.println("Failed to start locking device discovery because of " + reason);
        });

    }

    /**
     * Step three. It starts paging with a null page token and one empty list that every later page
     * call shares and grows.
     */
    public void fetchUnclaimedLockingDevices() {
        UUID providerId = UUID.fromString("00000000-0000-0000-0000-000000000000");

        // Accumulator passed unchanged through each recursive page call; onAllFetched adds the
        // last batch to it.
        List<UnclaimedLockingDevice> devices = new ArrayList<>();
        updateProgressMessage("Fetching Unclaimed locks from server");
        fetchUnclaimedLockingDevicesPage(
                providerId,
                null,
                devices
        );
    }

    /**
     * Fetches one page on a new thread, because the wait below blocks for up to 30 seconds and
     * would freeze the screen on the main thread. Each following page request starts its own
     * thread through recursion.
     */
    private void fetchUnclaimedLockingDevicesPage(UUID providerId, String page, List<UnclaimedLockingDevice> devices) {
        SdkCore sdk = AlrariaMobileSdk.INSTANCE.instance();
        // Shows how many records have built up so far; after two pages of 20, the text reads "(40
        // so far)".
        updateProgressMessage("Fetching locks... (" + devices.size() + " so far)");
        new Thread(() -> {
            // Turns the SDK's callback into a value this thread can wait on with a timeout.
            CompletableFuture<UnclaimedLockingDeviceFetching.Result> future = new CompletableFuture<>();

            sdk.fetchUnclaimedLockingDevices(
                    providerId,
                    page,
                    null,
                    result -> future.complete(result)
            );

            UnclaimedLockingDeviceFetching.Result result;
            try {
                // A timeout, an interrupt or an execution error all land in the catch. There the
                // exception becomes a Failure result, so the same onFailure branch reports every
                // problem.
                result = future.get(30, TimeUnit.SECONDS);
            } catch (Exception e) {
                System.out.println("Fetching unclaimed locking devices failed because of " + e);
                result = new UnclaimedLockingDeviceFetching.Result.Failure("timeout: " + e.getMessage());
            }

            // The lambda below can only capture an effectively final variable, and result is
            // assigned a second time in the catch, so a final copy is made.
            final var finalResult = result;
            // Result handling runs on the main thread, so UI updates and the next page request
            // both start from there.
            runOnUiThread(() -> {
                // Last batch: it is added to the accumulator and the whole list is searched. The
                // first record whose name equals claimableLockName is used and the search stops.
                finalResult.onAllFetched(alldevices -> {
                    devices.addAll(alldevices);
                    System.out.println("Fetched all unclaimed locking devices: " + devices);
                    boolean selectedLockFoundOnServer= false;
                    for (UnclaimedLockingDevice unclaimed : devices) {
                        if (unclaimed.getName().equals(claimableLockName)) {
                            selectedLockFoundOnServer = true;
                            //This is the chosen
                            discoverAndConnectToBeatLock(unclaimed);
                            return;
                        }
                    }
                    // No match after the final page ends the flow with an error.
                    if(!selectedLockFoundOnServer){
                        disableProgressMessage();
                        showSnackbar("Selected lock was not found among unclaimed locking devices");
                    }
                }).onPartialFetch(nextPage -> {
                    List<UnclaimedLockingDevice> nextUnclaimedDevices = nextPage.getUnclaimedLockingDevices();
                    devices.addAll(nextUnclaimedDevices);
                    System.out.println("Fetched a page of unclaimed locking devices: " + nextUnclaimedDevices);
                    boolean selectedLockFoundOnServer= false;

                    for (UnclaimedLockingDevice unclaimed : nextUnclaimedDevices) {
                        if (unclaimed.getName().equals(claimableLockName)) {
                            selectedLockFoundOnServer = true;
                            //This is the chosen
                            discoverAndConnectToBeatLock(unclaimed);
                            return;
                        }
                    }
                    if(!selectedLockFoundOnServer){
                        fetchUnclaimedLockingDevicesPage(providerId, nextPage.getNextPageToken(), devices);
                    }
                }).onFailure(reason -> {
                    System.out.println("Unclaimed locking devices fetching failed because of " + reason);
                    disableProgressMessage();
                    showSnackbar("Unclaimed locking devices fetching failed because of "+ reason);
                    return null;
                });
            });
        }).start();
    }

    /**
     * Shared by the second discovery session's callback, connectToBeatLock and claimLock. It is
     * true only from the hand-off of a matching device until a disconnect or the start of the
     * claim.
     */
    private boolean connectionInitiated = false;

    /**
     * Step five. It connects to the reported device and passes the matched server record through
     * to claimLock.
     */
    private void connectToBeatLock(DiscoveredClaimableLockingDevice device, UnclaimedLockingDevice unclaimed) {
        updateProgressMessage("Connecting to Beat Lock");
        AlrariaMobileSdk.INSTANCE.instance().connectToLockingDevice(
                device,
                result -> {
                    result.onConnected(lockingDevice -> {
                        if (lockingDevice instanceof ConnectedLockingDeviceWithAccess) {
                            System.out.println("Connected to locking device with access");
                        }
                        if (lockingDevice instanceof ConnectedLockingDeviceWithOfflineKey) {
                            System.out.println("Connected to locking device with offline keys");
                        }
                        // Only a connected claimable device goes on to the claim. The other
                        // connected types are just logged and leave the progress message showing.
                        if (lockingDevice instanceof ConnectedClaimableLockingDevice) {
                            System.out.println("Connected to claimable locking device");
                            updateProgressMessage("Connected to Beat Lock");
                            claimLock((ConnectedClaimableLockingDevice) lockingDevice, unclaimed);
                        }
                    }).onDisconnected(mac -> {
                        System.out.println("Locking device disconnected during connecting");
                        connectionInitiated = false;
                    }).onConnectionFailure(reason -> {
                        // A connection failure ends the flow with the SDK's reason in a red
                        // snackbar.
                        disableProgressMessage();
                        showSnackbar("Failed to connect because of " + reason);
                    });
                }
        );
    }

    /**
     * Last step: it registers the connected lock against the server record found by name.
     */
    private void claimLock(ConnectedClaimableLockingDevice device, UnclaimedLockingDevice unclaimed) {
        updateProgressMessage("Claiming Beat Lock");

        SdkCore sdk = AlrariaMobileSdk.INSTANCE.instance();
        // Cleared before claiming, so once this call returns the discovery callback can connect
        // again when the device is next reported.
        connectionInitiated = false;

        // The claim needs both the live connection and the unclaimed server record.
        sdk.claimLockingDevice(
                device,
                unclaimed,
                result -> {
                    // On success the green snackbar shows, and after 1000 ms onBackPressed stops
                    // discovery and opens the home screen, so the message is visible briefly
                    // first.
                    result.onClaimed(claimedDevice -> {
                        showSuccessfulSnackbarMsg("Lock Claimed successfully");
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(() -> {
                            onBackPressed();
                        }, 1000);

                        System.out.println("Locking device claimed successfully " + claimedDevice.getLockingDeviceId());
                    }).onFailure(reason -> {
                                // On failure the progress area is hidden and a red snackbar shown.
                                // The lock is disconnected 1000 ms later so the connection is not
                                // left open.
                                disableProgressMessage();
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(() -> {
                                    proceedWithLockDisconnect(device);
                                }, 1000);

                        showSnackbar("Failed to Claim lock");
                        System.out.println("Locking device claiming failed because of " + reason);
                    });
                }
        );
    }

    /**
     * Stops discovery before disconnecting. connectionInitiated was cleared in claimLock, so the
     * running session would otherwise pass the same device to connectToBeatLock again when it next
     * reports it. The disconnect outcome is only logged.
     */
    private void proceedWithLockDisconnect(ConnectedLockingDevice device) {
        SdkCore sdk = AlrariaMobileSdk.INSTANCE.instance();

        sdk.stopLockDiscovery();
        sdk.disconnectFromLockingDevice(
                device,
                result -> {
                    result.onDisconnected(mac -> {
                                System.out.println("Locking device disconnected");
                            }
                    ).onFailure(reason -> {
                        System.out.println("Locking device disconnection failed because of " + reason);
                    });
                }
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Android may deliver an empty grantResults when the request is interrupted; that counts
        // as denied here. A denial only shows a toast and starts no discovery.
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                discoverDevices();
            } else {
                Toast.makeText(this, "Location permission required for Bluetooth discovery",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result goes to iCryptoCore first, whatever its request code, before the Bluetooth
        // check below.
        iCryptoCore.onActivityResult(requestCode, resultCode, data);
        // Bluetooth turned on leads to the permission check and then discovery. Any other result
        // for that request only shows a toast.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
            checkLocationPermission();
        } else if (requestCode == REQUEST_ENABLE_BT) {
            Toast.makeText(this, "Bluetooth must be enabled to proceed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Each exit from this method stops discovery, including the delayed exit after a claim and
        // the cancel and back-arrow buttons. It then opens HomeActivity and finishes this screen.
        super.onBackPressed();
        SdkCore sdk = AlrariaMobileSdk.INSTANCE.instance();
        sdk.stopLockDiscovery();
        Intent i = new Intent(BeatDeviceDiscoveryActivity.this, HomeActivity.class);
        startActivity(i);
        finish();
        // Called after startActivity and finish so the slide animation applies to this transition.
        overridePendingTransition(R.anim.anim_slide_in_left,
                R.anim.anim_slide_out_left);
    }

    /**
     * Displays a SnackBar with the given text on a red background
     *
     * @param text message to show
     */
    private void showSnackbar(String text) {
        Snackbar snackbar;
        TextView tv;
        // Attached to the activity's content root so it shows over whatever layout is on screen.
        snackbar = Snackbar.make(findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG);
        tv = (TextView) (snackbar.getView().findViewById(R.id.snackbar_text));
        tv.setTextColor(getColorCompat(R.color.white));
        // Up to five lines, so long error texts from the server or SDK wrap instead of being cut
        // short.
        tv.setMaxLines(5);
        snackbar.setBackgroundTint(getColorCompat(R.color.brivevik_red));
        snackbar.show();
    }

    /**
     * Displays a SnackBar with the given text on a green background
     *
     * @param text message to show
     */
    private void showSuccessfulSnackbarMsg(String text) {
        Snackbar snackbar;
        TextView tv;
        snackbar = Snackbar.make(findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG);
        tv = (TextView) (snackbar.getView().findViewById(R.id.snackbar_text));
        tv.setTextColor(getColorCompat(R.color.white));
        tv.setMaxLines(5);
        // Same as showSnackbar except for the green background used for the claim success message.
        snackbar.setBackgroundTint(getColorCompat(R.color.dark_green));
        snackbar.show();
    }

    private int getColorCompat(int id) {
        // Context.getColor, API 23 and later, applying the current theme.
        return getColor(id);
    }

    /**
     * Can be called from any thread, as the SDK and iCryptoCore callbacks do. Each call also
     * re-shows the layout, so the area hidden by initiateBeatLockClaiming reappears at the first
     * progress message.
     */
    private void updateProgressMessage(String message){
        // Post UI updates to the main thread
        runOnUiThread(() -> {
            animationLayout.setVisibility(View.VISIBLE);
            scanninglblTextView.setText(message);
        });
    }

    private void disableProgressMessage(){
        // Post UI updates to the main thread
        runOnUiThread(() -> {
            // Only hides the layout; the last message text stays and shows again on the next
            // updateProgressMessage.
            animationLayout.setVisibility(View.GONE);
        });
    }

    private void showMultipleUnitsUI(String masterName) {

        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);

        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_lock_selection, null);

        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();

        TextView title_select_lock = (TextView) sheetView.findViewById(R.id.title_select_lock);
        title_select_lock.setText("Select Lock Name");
        TextView remedyRefNo_tv = (TextView) sheetView.findViewById(R.id.remedyRefNo_tv);
        remedyRefNo_tv.setVisibility(View.GONE);
        TextView wfmTaskID = (TextView) sheetView.findViewById(R.id.wfmTaskID);
        wfmTaskID.setVisibility(View.GONE);
        TextView sarID = (TextView) sheetView.findViewById(R.id.sarID);
        sarID.setVisibility(View.GONE);

        Button cancelBtn = (Button) sheetView.findViewById(R.id.cancelButton);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                disableProgressMessage();
                mBottomSheetDialog.cancel();
                showSnackbar("Claiming Process cancelled by the user");
            }
        });

        mBottomSheetDialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {

                disableProgressMessage();
                mBottomSheetDialog.cancel();
                showSnackbar("Claiming Process cancelled by the user");
                return true;
            }
            return false;
        });

        LinearLayout unit1Layout,unit2Layout,unit3Layout,unit4Layout,unit5Layout,unit6Layout;
        unit1Layout = sheetView.findViewById(R.id.unit1Layout);
        unit2Layout = sheetView.findViewById(R.id.unit2Layout);
        unit3Layout = sheetView.findViewById(R.id.unit3Layout);
        unit4Layout = sheetView.findViewById(R.id.unit4Layout);
        unit5Layout = sheetView.findViewById(R.id.unit5Layout);
        unit6Layout = sheetView.findViewById(R.id.unit6Layout);

        unit1Layout.setVisibility(View.GONE);
        unit2Layout.setVisibility(View.GONE);
        unit3Layout.setVisibility(View.GONE);
        unit4Layout.setVisibility(View.GONE);
        unit5Layout.setVisibility(View.GONE);
        unit6Layout.setVisibility(View.GONE);

        for(int i=0;i<6;i++) {
            String lockNameToChoose  = "";
            switch (i) {
                case 0:
                    unit1Layout.setVisibility(View.VISIBLE);
                    TextView unit1Text = (TextView) sheetView.findViewById(R.id.unit1Text);
                    lockNameToChoose = masterName+"_Main_Gate";
                    unit1Text.setText(lockNameToChoose);
                    unit1Layout.setEnabled(true);
                    unit1Layout.setClickable(true);
                    unit1Text.setTextColor(getResources().getColor(R.color.brivevik_text_color));

                    final String lockNameToChoose1 = lockNameToChoose;

                    unit1Layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            mBottomSheetDialog.cancel();
                            generateClaimableName(lockNameToChoose1,siteAccessRequestId);
                        }
                    });

                    break;
                case 1:
                    unit2Layout.setVisibility(View.VISIBLE);
                    TextView unit2Text = (TextView) sheetView.findViewById(R.id.unit2Text);
                    lockNameToChoose = masterName+"_DB";
                    unit2Text.setText(lockNameToChoose);
                    unit2Layout.setEnabled(true);
                    unit2Layout.setClickable(true);
                    unit2Text.setTextColor(getResources().getColor(R.color.brivevik_text_color));

                    final String lockNameToChoose2 = lockNameToChoose;

                    unit2Layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            mBottomSheetDialog.cancel();
                            generateClaimableName(lockNameToChoose2,siteAccessRequestId);
                        }
                    });

                    break;
                case 2:
                    unit3Layout.setVisibility(View.VISIBLE);
                    TextView unit3Text = (TextView) sheetView.findViewById(R.id.unit3Text);
                    lockNameToChoose = masterName+"_Mast";
                    unit3Text.setText(lockNameToChoose);
                    unit3Layout.setEnabled(true);
                    unit3Layout.setClickable(true);
                    unit3Text.setTextColor(getResources().getColor(R.color.brivevik_text_color));

                    final String lockNameToChoose3 = lockNameToChoose;

                    unit3Layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            mBottomSheetDialog.cancel();
                            generateClaimableName(lockNameToChoose3,siteAccessRequestId);
                        }
                    });

                    break;
                case 3:
                    unit4Layout.setVisibility(View.VISIBLE);
                    TextView unit4Text = (TextView) sheetView.findViewById(R.id.unit4Text);
                    lockNameToChoose = masterName+"_Generator";
                    unit4Text.setText(lockNameToChoose);
                    unit4Layout.setEnabled(true);
                    unit4Layout.setClickable(true);
                    unit4Text.setTextColor(getResources().getColor(R.color.brivevik_text_color));

                    final String lockNameToChoose4 = lockNameToChoose;

                    unit4Layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            mBottomSheetDialog.cancel();
                            generateClaimableName(lockNameToChoose4,siteAccessRequestId);
                        }
                    });


                    break;
                case 4:
                    unit5Layout.setVisibility(View.VISIBLE);
                    TextView unit5Text = (TextView) sheetView.findViewById(R.id.unit5Text);
                    lockNameToChoose = masterName+"_Container";
                    unit5Text.setText(lockNameToChoose);
                    unit5Layout.setEnabled(true);
                    unit5Layout.setClickable(true);
                    unit5Text.setTextColor(getResources().getColor(R.color.brivevik_text_color));

                    final String lockNameToChoose5 = lockNameToChoose;

                    unit5Layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            mBottomSheetDialog.cancel();
                            generateClaimableName(lockNameToChoose5,siteAccessRequestId);
                        }
                    });

                    break;
                case 5:
                    unit6Layout.setVisibility(View.VISIBLE);
                    TextView unit6Text = (TextView) sheetView.findViewById(R.id.unit6Text);
                    lockNameToChoose = masterName+"_Battery_Cabinet";
                    unit6Text.setText(lockNameToChoose);
                    unit6Layout.setEnabled(true);
                    unit6Layout.setClickable(true);
                    unit6Text.setTextColor(getResources().getColor(R.color.brivevik_text_color));

                    final String lockNameToChoose6 = lockNameToChoose;

                    unit6Layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            mBottomSheetDialog.cancel();
                            generateClaimableName(lockNameToChoose6,siteAccessRequestId);
                        }
                    });

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Initialises iCryptoCore with the client id and secret stored in LocalDb and with this
     * activity. The outcome is only logged, and nothing waits on it before a claim can start.
     */
    private void initSDK() {
        iCryptoCore.init(LocalDb.getSharedFidoSdkClientId(), LocalDb.getSharedFidoSdkClientSecret(), this, "mast", "fido.example",
                "/oxauth/restv1/fido2",new iCryptoCallback() {

                    @Override
                    public void onSuccess(JSONObject response) {

                        LoggerImpl.getInstance().i(TAG, "Call: initICryptoSdk: ");
                    }

                    @Override
                    public void onFailure(iCryptoError error) {
                        LoggerImpl.getInstance().w(TAG, "Call: initICryptoSdk: ");
                        LoggerImpl.getInstance().w(TAG, "Received error message for initICryptoSdk: " + error.getDescription());

                    }
                });
    }
}
