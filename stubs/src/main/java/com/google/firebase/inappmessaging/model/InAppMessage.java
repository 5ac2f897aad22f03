// Stand-in for com.google.firebase:firebase-inappmessaging (not served by any registry here):
// the base type of an in-app message.
package com.google.firebase.inappmessaging.model;

public abstract class InAppMessage {
}
