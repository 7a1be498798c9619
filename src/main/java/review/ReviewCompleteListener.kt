package review

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.talrivo.activities.BaseActivity

/**
 * Result of BaseActivity.requestInAppReview's review-flow request: when the request succeeded,
 * the in-app review flow is launched and the activity notes that a review was asked for.
 */
class ReviewCompleteListener(private val activity: BaseActivity) : OnCompleteListener<ReviewInfo> {
    override fun onComplete(task: Task<ReviewInfo>) {
        if (task.isSuccessful) {
            // Set before launching, and even when reviewManager is null, so a successful request
            // always counts.
            activity.reviewRequested = true
            activity.reviewManager?.launchReviewFlow(activity, task.result)
        }
    }
}
