/*
 * Shows months and their celebration days in a sticky-header list that is filled first from a
 * cached response and then from the network. onViewCreated draws the list from the
 * "months_responce" JSON stored in the user data store, registers the receiver and calls
 * loadMonths. loadMonths requests the "months" endpoint, caches a successful body and hands the
 * parsed months to populateAdapter. populateAdapter refills the shared celebrations list and
 * builds the adapter only once, scrolling to the current month at that point. A receiver
 * registered here and unregistered in onDestroyView reloads data when connectivity returns and
 * resets the localized texts on a language refresh.
 */
package com.talrivo.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.data.AppConstants
import app.stickers.BaseFragment
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.MainActivity
import com.talrivo.adapters.DaysAdapterSticky
import com.talrivo.pojos.CelebrationBean
import com.talrivo.pojos.CelebrationData
import com.talrivo.retrofit.RetrofitHelper
import com.talrivo.views.ParentRecyclerView
import app.listeners.ActionClickListener3
import app.listeners.ConstraintLayoutClickListener
import okhttp3.ResponseBody
import decoration.StickyItemDecoration
import retrofit2.Response
import org.json.JSONArray
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DaysFragment : BaseFragment() {
    /**
     * Created once by populateAdapter and cleared in onDestroyView; whether it is null decides if
     * loadMonths shows the spinner and if populateAdapter builds the list or only notifies it.
     */
    var adapter: DaysAdapterSticky? = null
    /**
     * The same list instance is given to the adapter, so it is cleared and refilled in place and
     * never replaced; it holds only months whose days list is non-empty.
     */
    var celebrations = ArrayList<CelebrationData>()

    /**
     * Set after registration so onDestroyView unregisters only a receiver that was actually
     * registered.
     */
    var receiverRegistered = false

    /** Set to keep the connectivity broadcast from reloading the months. */
    var skipReload = false

    /** Other name callers use for adapter. */
    val listAdapter: DaysAdapterSticky?
        get() = adapter

    /** Returns null while the fragment has no view. */
    fun findCachedViewById(id: Int): View? = view?.findViewById(id)
    /**
     * One receiver per fragment handles both the connectivity action and the language refresh
     * action.
     */
    val receiver: NetworkChangeReceiver = NetworkChangeReceiver()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_days, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Holds the body of the last successful request, written in onSuccess; when it is
        // non-empty the list is drawn right away, before the network reply arrives.
        val responce: String = getUserDataStore().getString("months_responce")!!
        if (responce.length > 0) {
            val celebrationBean: CelebrationBean =
                AppConstants.utils.buildDefaultConfig().fromJson(
                    responce, CelebrationBean::class.java
                )
            populateAdapter(celebrationBean.data)
        }

        // Both actions go to the same receiver, and onReceive tells them apart by the intent
        // action.
        val intentFilter = IntentFilter()
        intentFilter.addAction(AppConstants.checkInternetAction)
        intentFilter.addAction(AppConstants.langRefreshPostPlusAction)
        AppConstants.utils.registerAppReceiver(requireActivity(), receiver, intentFilter)
        receiverRegistered = true
        // Pull-to-refresh passes true so the spinner stays on while the reload runs.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshArtFragment)
            .setOnRefreshListener({ loadMonths(true) })
        requireView().findViewById<android.view.View>(R.id.imageViewToTheTopDays)
            .setOnClickListener(
                ActionClickListener3(
                    this, 2
                )
            )
        requireView().findViewById<android.view.View>(R.id.days)
            .setOnClickListener(
                ConstraintLayoutClickListener(
                    this, 2
                )
            )

        // With refresh false, the spinner appears only if the cache built no adapter above.
        loadMonths(false)
    }

    public override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    /**
     * Sets the failure layout from connectivity and the spinner state, then sends the request even
     * when offline; the final spinner and error state are decided in the callbacks.
     */
    fun loadMonths(refresh: Boolean) {
        try {
            // When offline the fragment's failure layout is shown and the activity's no-internet
            // snackbar is hidden, so only one offline indicator is visible.
            if (!AppConstants.utils.isNetworkAvailable((activity as MainActivity?)!!)) {
                requireView().findViewById<android.view.View>(R.id.llLoadFailedLayout)
                    .visibility = android.view.View.VISIBLE
                (activity as MainActivity?)!!.findViewCached(
                    R.id.snackBarNoInternet
                )!!
                    .visibility = android.view.View.GONE
            } else {
                requireView().findViewById<android.view.View>(R.id.llLoadFailedLayout)
                    .visibility = android.view.View.GONE
            }

            // Example: refresh false with cached data already drawn leaves the spinner off, while
            // refresh false with no adapter turns it on; refresh true always turns it on.
            if (!refresh) {
                if (adapter != null) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshArtFragment).isRefreshing =
                        false
                } else {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshArtFragment).isRefreshing =
                        true
                }
            } else
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshArtFragment).isRefreshing =
                    refresh


            val rh: RetrofitHelper = RetrofitHelper()
            val params: java.util.HashMap<String, String> = rh.buildParams()

            val statuses: JSONArray = JSONArray()
            statuses.put(0)
            statuses.put(1)


            val condition: JSONArray = JSONArray()
            condition.put(rh.buildCondition("status", "1"))

            // The request asks for up to 50 months with status 1, each with its "days" children,
            // which reference countries, ordered by celebrate_date ascending and limited to 50.
            params.put("where", condition.toString())
            params.put("limit", "50")
            params.put("with_child", "days")
            params.put("with_child_reference", "countries")
            params.put("child_order_by", "celebrate_date")
            params.put("child_order_by_type", "asc")
            params.put("child_limit", "50")
            // The call is stored in listener so NetworkChangeReceiver can cancel a request still
            // in flight before it schedules a new one.
            listener = rh.getApi().get("months", params)

            rh.enqueue(listener!!, object : RetrofitHelper.ResponseCallback {
                override fun onSuccess(response: Response<ResponseBody>) {
                    try {
                        // The raw body is cached before it is parsed; any exception here is only
                        // logged, and the spinner is still stopped below.
                        val json: String? = response.body()?.string()

                        getUserDataStore().putString("months_responce", json!!)

                        val celebrationBean: CelebrationBean =
                            AppConstants.utils.buildDefaultConfig().fromJson(
                                json, CelebrationBean::class.java
                            )

                        populateAdapter(celebrationBean.data)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // view may already be null if the reply arrives after the view is destroyed,
                    // so the spinner is reached only through a null-checked lookup.
                    if (view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshArtFragment) != null) view!!.findViewById<SwipeRefreshLayout>(
                        R.id.swipeRefreshArtFragment
                    ).setRefreshing(false)
                }

                // Stops the spinner, then shows the failure layout only when no months are on
                // screen; if cached or earlier data is showing, the failure layout is hidden so
                // the list stays usable.
                override fun onError(errorCode: Int) {
                    try {
                        if (view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshArtFragment) != null) view!!.findViewById<SwipeRefreshLayout>(
                            R.id.swipeRefreshArtFragment
                        ).setRefreshing(false)
                        if (errorCode == 1000) {
                            if (view?.findViewById<AppCompatTextView>(R.id.tvError) != null) {
                                view!!.findViewById<TextView>(R.id.tvError).text =
                                    MyApplication.Companion.holder.appContext!!.getString(
                                        R.string.no_internet
                                    )
                            }
                        }
                        // An empty list means neither the cache nor an earlier reply filled it;
                        // the error text then reads no_internet when offline and no_photos_found
                        // otherwise.
                        if (celebrations.size == 0 && celebrations.size == 0) {
                            if (view?.findViewById<android.view.View>(R.id.llLoadFailedLayout) != null) {
                                (activity as MainActivity?)!!.findViewCached(
                                    R.id.snackBarNoInternet
                                )!!
                                    .visibility = android.view.View.GONE
                                requireView().findViewById<android.view.View>(R.id.llLoadFailedLayout)
                                    .visibility = android.view.View.VISIBLE
                                if (!AppConstants.utils.isNetworkAvailable(
                                        requireActivity()
                                    )
                                ) requireView().findViewById<AppCompatTextView>(
                                    R.id.tvError
                                ).text = getString(R.string.no_internet)
                                else requireView().findViewById<AppCompatTextView>(
                                    R.id.tvError
                                ).text = getString(R.string.no_photos_found)
                            }
                        } else {
                            if (view?.findViewById<android.view.View>(R.id.llLoadFailedLayout) != null) view!!.findViewById<android.view.View>(
                                R.id.llLoadFailedLayout
                            ).visibility = android.view.View.GONE
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            })
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Keeps only months that have days. For example, 12 months of which 3 have empty day lists
     * give 9 rows. It then creates the adapter on the first call or notifies it on later calls.
     */
    fun populateAdapter(responseData: ArrayList<CelebrationData>) {
        try {
            celebrations.clear()
            for (i in responseData.indices) {
                if (responseData.get(i).days.size > 0) {
                    celebrations.add(responseData.get(i))
                }
            }

            // The adapter already holds the celebrations list, so refilling it and notifying is
            // enough on later loads.
            if (adapter != null) {
                adapter!!.notifyDataSetChanged()
            } else {
                val context = (activity as MainActivity?)!!.applicationContext

                // Restricts the layout manager to vertical scrolling only.
                val layoutManager: LinearLayoutManager = object : LinearLayoutManager(
                    context
                ) {
                    override fun canScrollVertically(): Boolean {
                        return true
                    }

                    override fun supportsPredictiveItemAnimations(): Boolean {
                        return true
                    }

                    public override fun canScrollHorizontally(): Boolean {
                        return false
                    }
                }

                requireView().findViewById<ParentRecyclerView>(R.id.recyclerViewDays).setLayoutManager(layoutManager)
                requireView().findViewById<ParentRecyclerView>(R.id.recyclerViewDays).setHasFixedSize(true)
                if (requireView().findViewById<ParentRecyclerView?>(R.id.recyclerViewDays) != null) {
                    adapter = DaysAdapterSticky(
                        requireActivity(),
                        celebrations,
                        requireView().findViewById<ParentRecyclerView>(R.id.recyclerViewDays),
                        requireView().findViewById<AppCompatImageView>(R.id.imageViewToTheTopDays)
                    )
                    requireView().findViewById<ParentRecyclerView>(R.id.recyclerViewDays).setAdapter(adapter)
                    requireView().findViewById<ParentRecyclerView>(R.id.recyclerViewDays).setItemAnimator(null)
                    // Adds the sticky header decoration, which is driven by the same adapter
                    // instance.
                    requireView().findViewById<ParentRecyclerView>(R.id.recyclerViewDays).addItemDecoration(
                        StickyHeaderDecoration(
                            adapter
                        )
                    )
                    val animator: RecyclerView.ItemAnimator? =
                        requireView().findViewById<ParentRecyclerView>(R.id.recyclerViewDays).getItemAnimator()
                    if (animator is SimpleItemAnimator) {
                        (animator as SimpleItemAnimator).setSupportsChangeAnimations(false)
                    }

                    // The current month is formatted in English and compared with each month name
                    // in lower case; in March "march" matches a month named "March". If no name
                    // matches, the list stays at the top.
                    val monthFormat: DateFormat = SimpleDateFormat("MMMM", Locale.ENGLISH)
                    val calendar = Date()
                    var scrollOffset = 0
                    if (celebrations.size > 0) {
                        for (i in celebrations.indices) {
                            if (celebrations.get(i).name.lowercase(Locale.ENGLISH) == monthFormat.format(
                                    calendar
                                )
                                    .lowercase(Locale.ENGLISH)
                            ) {
                                // scrollToPosition only brings the row into view; the posted call
                                // runs after layout and puts the row at offset 0, which is the top
                                // edge.
                                requireView().findViewById<ParentRecyclerView>(R.id.recyclerViewDays)
                                    .scrollToPosition(i)
                                requireView().findViewById<ParentRecyclerView>(R.id.recyclerViewDays)
                                    .post(Runnable {
                                        // Runs later, so the view and layout manager are looked up
                                        // again and the call does nothing if either is gone.
                                        try {
                                            val rv: ParentRecyclerView? =
                                                view?.findViewById<ParentRecyclerView>(R.id.recyclerViewDays)

                                            if (rv == null) return@Runnable
                                            val manager =
                                                rv.getLayoutManager() as LinearLayoutManager?

                                            if (manager == null) return@Runnable
                                            // put the current month's section at the top of the list
                                            manager.scrollToPositionWithOffset(i, scrollOffset)
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    })
                                // Only the first matching month is used.
                                break
                            }
                        }
                    }
                }
            }
            // The spinner is stopped whether the adapter was just built or only notified.
            if (view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshArtFragment) != null) view!!.findViewById<SwipeRefreshLayout>(
                R.id.swipeRefreshArtFragment
            ).setRefreshing(false)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            MyApplication.Companion.holder
        }
    }

    /**
     * Smoothly scrolls to the first month whose name matches the current English month name. It is
     * posted so it runs after pending layout, and it does nothing if the view is gone or no name
     * matches.
     */
    fun scrollToCurrentMonth() {
        try {
            requireView().findViewById<ParentRecyclerView>(R.id.recyclerViewDays).post(Runnable {
                try {
                    val rv: ParentRecyclerView? =
                        view?.findViewById<ParentRecyclerView>(R.id.recyclerViewDays)
                    if (rv == null) return@Runnable
                    val monthFormat: DateFormat = SimpleDateFormat("MMMM", Locale.ENGLISH)
                    val currentMonth = monthFormat.format(Date()).lowercase(Locale.ENGLISH)
                    for (i in celebrations.indices) {
                        if (celebrations.get(i).name.lowercase(Locale.ENGLISH) == currentMonth) {
                            rv.smoothScrollToPosition(i)
                            break
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Inner class so it can read skipReload and listener and call the fragment's loadMonths.
     */
    inner class NetworkChangeReceiver : BroadcastReceiver() {
        override fun onReceive(
            context: Context?,
            intent: Intent?
        ) {
            // Reloads only on a connectivity broadcast while the network is available, and not
            // while skipReload is set.
            if (intent != null && intent.getAction() == AppConstants.checkInternetAction && AppConstants.utils.isNetworkAvailable(
                    (activity as MainActivity?)!!
                )
            ) {
                if (!skipReload) {
                    // Cancels any request still in flight, then reloads after 500 ms with refresh
                    // false, so the spinner shows only if no adapter exists.
                    listener?.cancel()
                    Handler().postDelayed(
                        { loadMonths(false) }, 500
                    )
                }
            }
            // A language refresh only re-reads the texts from the application context so they use
            // the new locale; it does not reload the months.
            if (intent != null && intent.getAction() == AppConstants.langRefreshPostPlusAction) {
                if (!AppConstants.utils.isNetworkAvailable(
                        requireActivity()
                    )
                ) {
                    if (view?.findViewById<AppCompatTextView>(R.id.tvError) != null) {
                        val tvError: AppCompatTextView =
                            view!!.findViewById<AppCompatTextView>(R.id.tvError)
                        tvError.text = MyApplication.Companion.holder.appContext!!.getString(
                            R.string.no_internet
                        )
                    }
                } else {
                    if (view?.findViewById<AppCompatTextView>(R.id.tvError) != null) {
                        val tvError: AppCompatTextView =
                            view!!.findViewById<AppCompatTextView>(R.id.tvError)
                        tvError.text = MyApplication.Companion.holder.appContext!!.getString(
                            R.string.no_photos_found
                        )
                    }
                }
                if (view?.findViewById<AppCompatTextView>(R.id.days) != null) {
                    val tvApplicationTitle: AppCompatTextView =
                        view!!.findViewById<AppCompatTextView>(R.id.days)
                    tvApplicationTitle.text = MyApplication.Companion.holder.appContext!!.getString(
                        R.string.days
                    )
                }
            }
        }
    }

    /**
     * Unregisters before the view goes away, and drops the adapter so the next view builds a new
     * one bound to its own RecyclerView.
     */
    override fun onDestroyView() {
        if (receiverRegistered) {
            requireActivity().unregisterReceiver(receiver)
        }
        adapter = null

        super.onDestroyView()
    }

    /**
     * Binds the generic StickyItemDecoration to DaysAdapterSticky and adds no behavior of its own.
     */
    class StickyHeaderDecoration(sticky: DaysAdapterSticky?) :
        StickyItemDecoration<DaysAdapterSticky?>(sticky)

    companion object {
        const val ZERO: Int = 0
    }
}
