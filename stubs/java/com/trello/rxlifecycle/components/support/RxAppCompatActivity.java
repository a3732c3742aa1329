/*
 * Stand-in for rxlifecycle-components' RxAppCompatActivity on AndroidX: the served rxlifecycle-components
 * 1.0 is built on the old support library. The app's activities call none of its lifecycle bindings.
 */
package com.trello.rxlifecycle.components.support;

import androidx.appcompat.app.AppCompatActivity;

public abstract class RxAppCompatActivity extends AppCompatActivity {
}
