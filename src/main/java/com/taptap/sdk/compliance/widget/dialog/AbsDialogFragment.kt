/*
 * The base for the compliance dialogs, built on the platform DialogFragment and shown through
 * activity.fragmentManager. Subclasses supply a layout, read their arguments and bind their views.
 * handleArgumentsData is skipped entirely when no arguments were set, so subclasses must tolerate
 * an unread state.
 */
package com.taptap.sdk.compliance.widget.dialog

import android.app.DialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** Inflates getLayoutResId(); the arguments are handed to handleArgumentsData before initView. */
internal abstract class AbsDialogFragment : DialogFragment() {

    abstract fun getLayoutResId(): Int

    abstract fun handleArgumentsData(bundle: Bundle)

    abstract fun initView(view: View?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_TITLE with theme 0 removes the title bar and keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0)
        // The dialogs report through their own close buttons; back would leave the caller waiting.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Arguments are read before inflation, so initView can already use the values.
        arguments?.let { handleArgumentsData(it) }
        // attachToRoot is false because the fragment attaches the view itself.
        return inflater.inflate(getLayoutResId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }
}
