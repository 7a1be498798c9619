/*
 * Collects a message, an optional picked image and the feedback/issue choice, then hands them to a
 * mail app through an intent and closes. attachScreenshot, onRequestPermissionsResult and
 * onActivityResult form one chain that can end with attachment set; sendFeedback then reads
 * attachment and feedbackMode to build the intent.
 */
package com.talrivo.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.data.AppConstants
import app.listeners.CancelDialogListener
import app.listeners.FeedbackCheckedListener
import app.listeners.FeedbackPermissionDialogListener
import app.listeners.FeedbackUncheckedListener
import com.talrivo.R

/**
 * Feedback screen, opened from the Settings feedback card (shown only when the server gave a
 * feedback_email). The user picks feedback or an issue, writes a message and may attach a
 * screenshot; it is sent as an email to feedback_email with the app version and the device.
 */
class FeedbackActivity : BaseActivity() {

    companion object {
        const val ZERO_INT = 0
        /**
         * 101 and 102 must stay distinct: they tell the permission result apart from the
         * image-pick result.
         */
        const val REQUEST_STORAGE_PERMISSION = 101
        const val REQUEST_PICK_IMAGE = 102
    }

    /** true while "feedback" is picked, false for "issue". */
    @JvmField
    var feedbackMode = true

    @JvmField
    var feedbackRadio: TextView? = null

    @JvmField
    var issueRadio: TextView? = null

    /**
     * Content Uri of the picked image; null until a pick succeeds, and it decides which send
     * action sendFeedback uses.
     */
    private var attachment: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)

        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }

        feedbackRadio = findViewById<AppCompatRadioButton>(R.id.radioFeedback)
        issueRadio = findViewById<AppCompatRadioButton>(R.id.radioIssue)
        (feedbackRadio as CompoundButton).setOnCheckedChangeListener(FeedbackCheckedListener(this))
        (issueRadio as CompoundButton).setOnCheckedChangeListener(FeedbackUncheckedListener(this))
        (feedbackRadio as CompoundButton).isChecked = true

        findViewById<AppCompatTextView>(R.id.tvAttachScreenshot).setOnClickListener { attachScreenshot() }
        findViewById<AppCompatButton>(R.id.btnSendFeedback).setOnClickListener { sendFeedback() }
    }

    /** Colours the radio button's circle like its label. */
    fun applyTextColor(hex: String, view: TextView?) {
        // Any other view is left as it is; a string parseColor cannot read, such as "#12", throws.
        if (view is CompoundButton) {
            view.buttonTintList = ColorStateList.valueOf(Color.parseColor(hex))
        }
    }

    /**
     * Reading the screenshot needs storage permission before Android 10; when it is missing the
     * reason is shown first and the system prompt follows from the dialog.
     */
    fun attachScreenshot() {
        // On Android 10 and later the check is skipped and the picker opens straight away.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(
                activity, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            AlertDialog.Builder(activity)
                .setMessage(getString(R.string.allow_permission))
                .setPositiveButton(getString(R.string.txt_ok), FeedbackPermissionDialogListener(this, REQUEST_STORAGE_PERMISSION))
                .setNegativeButton(getString(R.string.cancel), CancelDialogListener.INSTANCE)
                .show()
            return
        }
        pickImage()
    }

    private fun pickImage() {
        try {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*"
            // Any image type; a failure to start the chooser is only logged and no attachment is
            // made.
            startActivityForResult(Intent.createChooser(intent, getString(R.string.attach_screenshot)), REQUEST_PICK_IMAGE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result counts; a denial or an empty result, as from a cancelled prompt,
        // leaves the picker closed.
        if (requestCode == REQUEST_STORAGE_PERMISSION && grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            pickImage()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or one without a Uri keeps the previous attachment and label.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK && data?.data != null) {
            attachment = data.data
            findViewById<AppCompatTextView>(R.id.tvAttachScreenshot).text = getString(R.string.screenshot_attached)
        }
    }

    /** Sends the message by email to the server's feedback address. */
    fun sendFeedback() {
        // Trimmed first, so a message of only spaces is refused like an empty one.
        val message = findViewById<AppCompatEditText>(R.id.etFeedbackMessage).text?.toString()?.trim() ?: ""
        if (message.isEmpty()) {
            AppConstants.utils.showSnackbar(findViewById<View>(R.id.layoutFeedbackRoot), getString(R.string.enter_feedback_message))
            return
        }
        // A missing feedback_email gives an empty recipient; the chooser still opens.
        val email = getUserData().getString(AppConstants.feedback_email) ?: ""
        val kind = if (feedbackMode) getString(R.string.feedback) else getString(R.string.report_issue)
        val body = message + "\n\n(Ver.3.4.5 - Device: " + Build.MODEL + " - OS: " + Build.VERSION.RELEASE + " )"
        // SENDTO with a mailto: Uri keeps the choice to mail apps but carries no file, so an
        // attachment switches to SEND with the message/rfc822 type, the stream extra and read
        // access to the Uri.
        val intent = Intent(if (attachment != null) Intent.ACTION_SEND else Intent.ACTION_SENDTO)
        if (attachment != null) {
            intent.type = "message/rfc822"
            intent.putExtra(Intent.EXTRA_STREAM, attachment)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            intent.data = Uri.parse("mailto:")
        }
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " - " + kind)
        intent.putExtra(Intent.EXTRA_TEXT, body)
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.send_feedback)))
            // The screen closes only after the chooser starts; when no app can take the intent it
            // stays open and shows the no_email_app message.
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
            AppConstants.utils.showSnackbar(findViewById<View>(R.id.layoutFeedbackRoot), getString(R.string.no_email_app))
        }
    }
}
