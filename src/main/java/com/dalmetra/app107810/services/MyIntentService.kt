/*
 * Provides a queued background job on an IntentService. startActionFoo packs two strings as extras
 * under ACTION_FOO and starts the service. onHandleIntent runs on the service's single worker
 * thread and dispatches on the action. Queued intents are processed one at a time. The ACTION_FOO
 * job logs, sleeps two seconds and logs again, and ignores both parameters.
 */
package com.dalmetra.app107810.services

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.util.Log

private const val ACTION_FOO = "com.appmysite.themaclife.action.FOO"
private const val ACTION_BAZ = "com.appmysite.themaclife.action.BAZ"

private const val EXTRA_PARAM1 = "com.appmysite.themaclife.extra.PARAM1"
private const val EXTRA_PARAM2 = "com.appmysite.themaclife.extra.PARAM2"

class MyIntentService : IntentService("MyIntentService") {


    override fun onHandleIntent(intent: Intent?) {
        intent?.let {
            // Any other action, including ACTION_BAZ, matches no branch and is dropped, as is a
            // null intent.
            when (intent.action) {
                ACTION_FOO -> {
                    handleActionFoo(
                        intent.getStringExtra(EXTRA_PARAM1),
                        intent.getStringExtra(EXTRA_PARAM2)
                    )
                }
            }
        }
    }

    private fun handleActionFoo(param1: String?, param2: String?) {
        Log.i(CODE_RUNNER, "handleActionFoo: service started!")
        try {
            // The sleep blocks the worker thread, delaying later queued intents but not the main
            // thread. If interrupted, the trace is printed and "all done" is still logged.
            Thread.sleep(2000)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        Log.i(CODE_RUNNER, "handleActionFoo: all done!")
    }

    companion object {

        /**
         * Starts this service to perform action Foo with the given parameters. If
         * the service is already performing a task this action will be queued.
         *
         * @see IntentService
         */
        fun startActionFoo(context: Context, param1: String, param2: String) {
            val intent = Intent(context, MyIntentService::class.java).apply {
                action = ACTION_FOO
                putExtra(EXTRA_PARAM1, param1)
                putExtra(EXTRA_PARAM2, param2)
            }
            context.startService(intent)
        }

        /**
         * Log tag shared by both messages in handleActionFoo.
         */
        val CODE_RUNNER = "CodeRunner"
    }
}
