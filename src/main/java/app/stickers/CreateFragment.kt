/*
 * Inflates fragment_create over the template tabs inherited from TemplateTabsFragment and sets up
 * the discount banner. The banner's visibility is fixed once, when the view is created. A tap
 * opens the sale or Plus screen, depending on the sale state at the moment of the tap.
 */
package app.stickers

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.data.AppConstants
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.PlusActivity
import com.talrivo.activities.SaleActivity

/**
 * The home screen's create page (bottom page primaryTypeId): the template tabs and, while a sale
 * runs for an unpaid user, the discount banner (R.id.selDiscountContainer).
 */
class CreateFragment : TemplateTabsFragment() {
    /**
     * Exposes the inherited packAdapter under this name.
     */
    val templatesAdapter: TemplatesPagerAdapter?
        get() = packAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_create, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val discount = view.findViewById<View>(R.id.selDiscountContainer)
        val app = MyApplication.instance
        // The banner shows only while a sale is active and isFirstRun is false.
        discount.visibility = if (app.hasActiveSale() && !app.isFirstRun()) View.VISIBLE else View.GONE
        discount.setOnClickListener {
            // Taps that isClickAllowed rejects do nothing.
            if (AppConstants.utils.isClickAllowed()) {
                // The sale is checked again on the tap, so a sale that ended after the view was
                // built opens PlusActivity.
                val target = if (app.hasActiveSale()) SaleActivity::class.java else PlusActivity::class.java
                // "Home_" is passed as the purchase source.
                startActivity(Intent(requireActivity(), target).putExtra(AppConstants.purchaseSourceKey, "Home_"))
            }
        }
    }
}
