/*
 * Lets the user pick one of three server environments with radio buttons. The choice is stored as
 * "0", "1" or "2" in AppSp.envUrl, and clearCache is called only when the stored value actually
 * changes.
 */
package com.zaldanix.com.lvye.ui

import android.os.Bundle
import android.widget.RadioGroup

import androidx.appcompat.app.AppCompatActivity

import com.green.baselibrary.utils.AppSp
import com.green.baselibrary.utils.clearCache
import com.green.baselibrary.utils.toInt
import com.zaldanix.com.lvye.R

class EnvChangeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

       setContentView(R.layout.activity_env_change)

        findViewById<RadioGroup>(R.id.mRadioGroup).setOnCheckedChangeListener { _, checkedId ->
            val env = AppSp.envUrl.toInt()

            when(checkedId){
                R.id.release->AppSp.envUrl = "0"
                R.id.test->AppSp.envUrl = "1"
                R.id.beta->AppSp.envUrl = "2"
            }

            // The old value was read before the write, so reselecting the current environment
            // leaves the cache alone.
            if (env != AppSp.envUrl.toInt()) clearCache()

        }


    }

}
