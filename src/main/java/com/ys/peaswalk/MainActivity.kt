/*
 * Hosts the quiz page full-screen in the activity's content view, adding the fragment only on a
 * fresh start.
 */
package com.ys.peaswalk

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zm.king.HwHomeFragment

/** The launcher activity: it shows the quiz page. */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the existing fragment, so adding here again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, HwHomeFragment())
                .commit()
        }
    }
}
