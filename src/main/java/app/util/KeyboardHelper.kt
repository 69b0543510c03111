package app.util

import android.content.Context
import android.os.IBinder
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * Hides the soft keyboard when a touch lands outside the focused text field.
 */
object KeyboardHelper {

    /** True when the focused view is an EditText and the touch falls outside it. */
    fun shouldHideKeyboard(v: View?, ev: MotionEvent): Boolean {
        return v is EditText && !DimenUtil.isTouchNearView(v, ev, 0, 0)
    }

    fun hideKeyboard(token: IBinder?, context: Context) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
    }
}
