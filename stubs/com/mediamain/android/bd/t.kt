// Stand-in for the log helper of an ad SDK that no registry serves: it hands messages to
// Android's log.
package com.mediamain.android.bd

import android.util.Log

class t {
    object b {
        fun d(tag: String, msg: String) {
            Log.d(tag, msg)
        }
    }
}
