package app.stickers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ProgressBar
import androidx.annotation.LayoutRes
import com.talrivo.R

/**
 * Inflates a shared base layout at once and fills its ViewStub with the subclass layout only while
 * the fragment is resumed, showing a waiting progress bar until then.
 */
abstract class BaseLayoutFragment : BaseFragment()
{
    var viewStub: ViewStub? = null
    var savedState: Bundle? = null
    var viewInflated = false
    var resumed = false

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        val rootLayout = inflater.inflate(R.layout.layout_base, container, false)
        viewStub = rootLayout.findViewById(R.id.viewStub)
        viewStub!!.layoutResource = getLayoutId()
        // Kept so subclasses can read the saved state later, when inflation is deferred to
        // onResume.
        savedState = savedInstanceState

        // if fragment paused, stub will be inflated in
        // onResume() instead
        if (resumed && !viewInflated)
        {
            viewStub!!.inflate()
                .also {
                    onViewInflated(it)
                    viewInflated = true
                    rootLayout.findViewById<ProgressBar>(R.id.waitingProgress).visibility =
                        View.GONE
                }

        }

        return rootLayout
    }

    override fun onDestroyView()
    {
        // set flag to indicate the inflated view has been destroyed
        super.onDestroyView()

        // Reset so the next onCreateView/onResume pair inflates the new view's stub; the old
        // viewStub reference is replaced in onCreateView.
        viewInflated = false
    }

    final override fun onDetach()
    {
        super.onDetach()

        viewInflated = false
    }

    final override fun onPause()
    {
        super.onPause()

        resumed = false
    }

    final override fun onResume()
    {
        super.onResume()

        resumed = true

        if (viewStub != null && !viewInflated)
        {
            viewStub!!.inflate()
                .also {
                    onViewInflated(it)
                    viewInflated = true

                    // Uses the fragment view because rootLayout is out of scope here; view is the
                    // layout returned from onCreateView.
                    view?.let { root ->
                        root.findViewById<ProgressBar>(R.id.waitingProgress).visibility = View.GONE
                    }
                }
        }
    }

    /**
     * Implemented by sub-classes to have the BaseLayoutFragment
     * inflate their layout during onCreateView() call
     * @return layout resource to be inflated
     */
    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * Gets called whenever the fragment's view gets inflated
     * @param view Main View for the fragment, generally inflated once in onCreatView()
     */
    abstract fun onViewInflated(view: View)
}
