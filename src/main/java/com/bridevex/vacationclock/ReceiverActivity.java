/*
 * Launches an Intent carried in its own "intent" extra and then closes. With "startForResult" set,
 * it starts that intent for a result and uses its own action string, parsed as a number, as the
 * request code. A result for request code 1 stops BeepForegroundService. Otherwise it starts the
 * intent directly and sets MainActivity.addNewTimer when the action is 2.
 */
package com.bridevex.vacationclock;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ReceiverActivity extends AppCompatActivity{
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1) {
            BeepForegroundService service = BeepForegroundService.instance;
            ReceiverActivity $this$stopService$iv = this;
            Intent stopIntent = (new Intent($this$stopService$iv, BeepForegroundService.class));
            $this$stopService$iv.stopService(stopIntent);
        }

        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_receiver);

        try {
            // Without the nested intent, the method returns early and the activity stays open on
            // its layout.
            Intent $this$apply = (Intent)this.getIntent().getParcelableExtra("intent");
            if($this$apply == null) {
                return;
            } else {
                ReceiverActivity $this$runCatching$iv = this;
                if($this$runCatching$iv.getIntent().getBooleanExtra("startForResult", false)) {
                    Intent intent = $this$runCatching$iv.getIntent();
                    Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
                    String action = intent.getAction();
                    // A missing action throws here and a non-numeric one throws in parseInt; both
                    // reach the catch below, which finishes the activity.
                    if(action == null) {
                        Intrinsics.throwNpe();
                    }

                    Intrinsics.checkExpressionValueIsNotNull(action, "intent.action!!");
                    // In this branch, finishing waits for onActivityResult.
                    $this$runCatching$iv.startActivityForResult($this$apply, Integer.parseInt(action));
                } else {
                    Intent intent = $this$runCatching$iv.getIntent();
                    Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
                    String action = intent.getAction();
                    if(action == null) {
                        Intrinsics.throwNpe();
                    }

                    Intrinsics.checkExpressionValueIsNotNull(action, "intent.action !!");
                    // Only action 2 sets the static flag; other numbers leave it unchanged.
                    if(Integer.parseInt(action) == 2) {
                        MainActivity.addNewTimer = true;
                    }

                    $this$runCatching$iv.startActivity($this$apply);
                    $this$runCatching$iv.finish();
                }
            }
        } catch (Throwable ignored) {
            this.finish();
        }
    }

}
