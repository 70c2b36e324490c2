// Stand-in for Firebase Realtime Database: why a listener was cancelled. The in-memory database refuses nothing,
// so none is ever made.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
