/*
 * Runs the launch screen: it asks for the app's listed runtime permissions, checks Play for an
 * immediate in-app update, records a Firebase instance-ID token, and after a short delay opens
 * either HomeActivityP3 with saved login values or DashboardActivity. onCreate enters the
 * permission path, which permissionPathEntered guards so it runs only once. That path reaches
 * processStart either at once, when nothing is missing, or later from onRequestPermissionsResult.
 * onResume and onActivityResult both call checkUpdate, which starts the immediate update flow
 * under MY_REQUEST_CODE and checks again when that flow returns. startApps picks the next screen
 * from the ActivityPREF flag and then finishes this one.
 */
package com.zaldeza.lantarix

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.OnFailureListener
import com.google.android.play.core.tasks.OnSuccessListener
import com.google.firebase.iid.FirebaseInstanceId
import com.zaldeza.lantarix.login.DashboardActivity
import com.zaldeza.lantarix.util.AppLogger

import app.lantarix.util.AppUtils

class SplashScreen : AppCompatActivity() {
    /**
     * Request code for the in-app update flow, which onActivityResult matches. It is distinct from
     * the 10 used by the permission request.
     */
    val MY_REQUEST_CODE = 1
    /**
     * Assigned in onCreate and read with !! in startApps, whose delayed body runs only after
     * onCreate has set it.
     */
    var sharedpreferences: SharedPreferences? = null
    private lateinit var appUpdateManager: AppUpdateManager

    /**
     * checkPermissions checks each entry, and any missing ones are requested together.
     * onRequestPermissionsResult tests only six of them to decide whether to go on directly;
     * coarse location, activity recognition and body sensors are not among the six.
     */
    var permissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.CALL_PHONE,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.ACTIVITY_RECOGNITION,
        Manifest.permission.BODY_SENSORS
    )

    /**
     * Delay in milliseconds before startApps opens the next screen.
     */
    private val SPLASH_TIME_LENGTH = 200
    /**
     * Set on the first accessRuntimePermission call and never cleared, so the later call from
     * checkUpdate returns at once.
     */
    private var permissionPathEntered = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_splash_screen)
        AppLogger.init()
        // Created here because onResume, which follows onCreate, runs checkUpdate and needs this
        // lateinit field.
        appUpdateManager = AppUpdateManagerFactory.create(this@SplashScreen)
        sharedpreferences = getSharedPreferences("com.zaldeza.lantarix", MODE_PRIVATE);
        // May post the switch to the next screen right away, when every permission is already
        // held.
        accessRuntimePermission()
        val instanceId: FirebaseInstanceId = FirebaseInstanceId.getInstance()
        // The token lookup runs beside the permission and update flows, and navigation does not
        // wait for it. Its listener runs on the main thread. On success it passes the token to
        // AppUtils.saveStringPref under the key tokenId; on failure it only prints the exception.
        instanceId.instanceId
            .addOnCompleteListener(TaskExecutors.MAIN_THREAD, OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    System.out.println("getInstanceId failed====" + task.exception)
                } else {
                    // Get new Instance ID token
                    val tokenId = task.result!!.token

                    AppUtils.saveStringPref(applicationContext, "tokenId", tokenId)
                }
            })
    }


    @SuppressLint("WrongConstant")
    private fun checkUpdate() {
        // This one task feeds both listeners below, and each listener runs on the main thread.
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        Log.d("TAG", "Checking for updates")

        appUpdateInfoTask.addOnFailureListener(
            com.google.android.play.core.tasks.TaskExecutors.MAIN_THREAD,
            object : OnFailureListener {
                override fun onFailure(e: Exception) {
                    // A failed lookup only logs, so the permission path then rests on the call
                    // already made in onCreate.
                    Log.d("TAGGGGGG", e.message.orEmpty())
                }
            })

        appUpdateInfoTask.addOnSuccessListener(
            com.google.android.play.core.tasks.TaskExecutors.MAIN_THREAD,
            object : OnSuccessListener<AppUpdateInfo> {
                @SuppressLint("WrongConstant")
                override fun onSuccess(appUpdateInfo: AppUpdateInfo?) {
                    // Both conditions must hold. An update that is available but does not allow
                    // IMMEDIATE falls through to the else branch and is reported as no update.
                    if (appUpdateInfo!!.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE))) {
                        Log.d("TAG", "Update available")
                        // Opens the full-screen update; its outcome arrives in onActivityResult
                        // under MY_REQUEST_CODE.
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this@SplashScreen, MY_REQUEST_CODE)
                    } else if ( appUpdateInfo.updateAvailability()
                        == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        // An immediate update already under way is resumed with the same update
                        // type and request code.
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this@SplashScreen, MY_REQUEST_CODE)
                    }else{
                        // With no immediate update pending, the call below finds the permission
                        // path already entered from onCreate and does not run it again.
                        Log.d("TAG", "No Update available")
                        // Shown on every resume that finds no qualifying update.
                        Toast.makeText(this@SplashScreen, "No Update available", Toast.LENGTH_SHORT).show()
                        accessRuntimePermission()
                        return
                    }

                }
            })
    }

    private fun showDialogOK(message: String, okListener: DialogInterface.OnClickListener) {
        val builder: AlertDialog.Builder? =
            AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert)
        // The builder is built on the line above and cannot be null, so !! only meets the nullable
        // declaration.
        builder!!.setMessage(message)
        builder.setPositiveButton("OK", okListener)
        // Both buttons share one listener, which tells them apart by its which argument.
        builder.setNegativeButton("Cancel", okListener)
        builder.create().show()
    }

    /**
     * Inside this method, permissions names the callback parameter, the subset that was actually
     * requested, not the field.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            // 10 is the code sent by checkPermissions; any other request code is ignored.
            10 ->run{
                // Entries default to granted, so permissions that were already held and not
                // requested pass the check below. Example: if only CAMERA and RECORD_AUDIO were
                // missing and the user grants CAMERA but denies RECORD_AUDIO, the map ends with
                // only RECORD_AUDIO denied, and the rationale branch is taken.
                val perms = HashMap<String, Int>()
                // Initialize the map with the requested permissions
                perms[Manifest.permission.CAMERA] = PackageManager.PERMISSION_GRANTED
                perms[Manifest.permission.CALL_PHONE] = PackageManager.PERMISSION_GRANTED
                perms[Manifest.permission.ACCESS_FINE_LOCATION] = PackageManager.PERMISSION_GRANTED
                perms[Manifest.permission.READ_EXTERNAL_STORAGE] = PackageManager.PERMISSION_GRANTED
                perms[Manifest.permission.WRITE_EXTERNAL_STORAGE] =
                    PackageManager.PERMISSION_GRANTED
                perms[Manifest.permission.RECORD_AUDIO] = PackageManager.PERMISSION_GRANTED
                perms[Manifest.permission.ACTIVITY_RECOGNITION] = PackageManager.PERMISSION_GRANTED
                perms[Manifest.permission.BODY_SENSORS] = PackageManager.PERMISSION_GRANTED
                // Fill with actual results from user
                if (grantResults.isNotEmpty()) {
                    for (i in permissions.indices)
                        // Relies on grantResults holding one entry per requested permission, in
                        // the same order.
                        perms[permissions[i]] = grantResults[i]
                    // Check the required permissions
                    if (perms[Manifest.permission.CAMERA] == PackageManager.PERMISSION_GRANTED
                        && perms[Manifest.permission.CALL_PHONE] == PackageManager.PERMISSION_GRANTED
                        && perms[Manifest.permission.ACCESS_FINE_LOCATION] == PackageManager.PERMISSION_GRANTED
                        && perms[Manifest.permission.READ_EXTERNAL_STORAGE] == PackageManager.PERMISSION_GRANTED
                        && perms[Manifest.permission.WRITE_EXTERNAL_STORAGE]== PackageManager.PERMISSION_GRANTED
                        && perms[Manifest.permission.RECORD_AUDIO]== PackageManager.PERMISSION_GRANTED
                    ) {
                        processStart()
                    } else {
                        // The dialog appears only if the system reports a rationale for any listed
                        // permission. Both dialog buttons and the else branch call processStart,
                        // so a denial does not stop the move on.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(
                                this,
                                Manifest.permission.WRITE_CONTACTS
                            )
                            || ActivityCompat.shouldShowRequestPermissionRationale(
                                this,
                                Manifest.permission.CAMERA
                            )
                            || ActivityCompat.shouldShowRequestPermissionRationale(
                                this,
                                Manifest.permission.READ_CONTACTS
                            )
                            || ActivityCompat.shouldShowRequestPermissionRationale(
                                this,
                                Manifest.permission.CALL_PHONE
                            )
                            || ActivityCompat.shouldShowRequestPermissionRationale(
                                this,
                                Manifest.permission.ACCESS_FINE_LOCATION
                            )
                            || ActivityCompat.shouldShowRequestPermissionRationale(
                                this,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            )
                            || ActivityCompat.shouldShowRequestPermissionRationale(
                                this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                            || ActivityCompat.shouldShowRequestPermissionRationale(
                                this,
                                Manifest.permission.RECORD_AUDIO
                            )
                            || ActivityCompat.shouldShowRequestPermissionRationale(
                                this,
                                Manifest.permission.ACTIVITY_RECOGNITION
                            )
                            || ActivityCompat.shouldShowRequestPermissionRationale(
                                this,
                                Manifest.permission.BODY_SENSORS
                            )
                        ) showDialogOK(
                            "Service permission is required for Optimal Health. " + "Please allow all the permissions for better user experience.",
                            DialogInterface.OnClickListener() { dialog,
                                                                which ->
                                when (which) {
                                    DialogInterface.BUTTON_POSITIVE -> processStart()
                                    DialogInterface.BUTTON_NEGATIVE -> processStart()
                                }
                            }
                        ) else processStart()
                    }
                }
            }
        }
    }

    /**
     * Below API 23 permissions are granted at install, so the app starts at once. It runs once
     * per screen, so the next screen is started once and the permissions are asked once.
     */
    private fun accessRuntimePermission() {
        if (permissionPathEntered) return
        permissionPathEntered = true
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            processStart()
        } else if (checkPermissions()) {
            processStart()
        }
    }

    private fun checkPermissions(): Boolean {
        // Keeps only the permissions not yet granted, in the order of the permissions field.
        val requestPermission = ArrayList<String>()
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(this,permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermission.add(permission)
            }
        }
        if (!requestPermission.isEmpty()) {
            // Code 10 routes the answer to onRequestPermissionsResult.
            ActivityCompat.requestPermissions(
                this,
                requestPermission.toTypedArray(),
                10
            )
            return false
        }
        // Reached only when all nine entries are already granted.
        return true
    }

    private fun processStart() {
        // Every path to the next screen passes through here.
        startApps()
    }

    @SuppressLint("ApplySharedPref")
    private fun startApps() {
        try {
            // Handler() binds to the calling thread's looper, and every caller here is main-thread
            // code, so the body runs on the main thread 200 ms later. The try covers only posting
            // the runnable, not the delayed body.
            Handler().postDelayed({

                val activityPreferences = getSharedPreferences("ActivityPREF", Context.MODE_PRIVATE)
                // The flag defaults to false, so without it the else branch opens
                // DashboardActivity.
                val activityExecuted = activityPreferences.getBoolean("activity_executed", false)
                if (activityExecuted) {
                    // Missing keys yield empty strings, which are passed on to the next screen as
                    // they are.
                    val userName = sharedpreferences!!.getString("com.zaldeza.lantarix.userid", "")
                    val type= sharedpreferences!!.getString("com.zaldeza.lantarix.type", "")
                    val passWord= sharedpreferences!!.getString("com.zaldeza.lantarix.passwd", "")
                    val passcode= sharedpreferences!!.getString("com.zaldeza.lantarix.passcode", "")
                    val cardno= sharedpreferences!!.getString("cardNumber", "")
                    val agentID= sharedpreferences!!.getString("agentID", "")
                    val policyDetails= sharedpreferences!!.getString("policydetails", "")
                    val dashIntent = Intent(this, HomeActivityP3::class.java)
                    // With CLEAR_TOP and SINGLE_TOP, an instance already in the task is brought
                    // forward and the activities above it cleared, instead of a new one being
                    // stacked.
                    dashIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    val bundle= Bundle()
                    bundle.putString("emailid",userName)
                    bundle.putString("type",type)
                    bundle.putString("password",passWord)
                    bundle.putString("passcode",passcode)
                    bundle.putString("showpasscode", "yes")
                    bundle.putString("cardNumber",cardno)
                    bundle.putString("policydetails",policyDetails)
                    // type is compared as a string; agentID is added only when it is "3".
                    if(type =="3")
                    {
                        bundle.putString("agentID",agentID)
                    }
                    dashIntent.putExtras(bundle)
                    startActivity(dashIntent)
                } else {
                    val dashIntent = Intent(this, DashboardActivity::class.java)
                    dashIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    startActivity(dashIntent)
                }
                // Removes the splash from the back stack once the next screen is started.
                finish()
            }, SPLASH_TIME_LENGTH.toLong())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // Any result, including a cancel or a failure, leads back to checkUpdate, so a
            // still-available immediate update is started again.
            if (requestCode == MY_REQUEST_CODE) {
                if (resultCode != RESULT_OK) {
                    Log.e("TAG", "Update flow failed! Result code: " + resultCode)
                    Toast.makeText(this, "Update flow failed!", Toast.LENGTH_SHORT).show()
                }
                checkUpdate()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the update flow, so the update check
        // repeats each time.
        checkUpdate()
    }
}
