/*
 * Adds nothing to FirebaseMessagingService; all callbacks keep their inherited behaviour.
 */
package com.zaldeza.pushnotification;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {
}
