/*
 * Lets the user pick photos from device storage inside a PickerActivity host, returning one path,
 * a list of paths, or passing a single photo on to cropping. onViewCreated calls
 * checkPermissionAndLoad, which either shows the allow-access frame or calls showGallery.
 * showGallery calls galleryOperation, which builds a GalleryLoadListener and starts the loader in
 * background work. The listener's onComplete sorts the albums, puts an "all photos" album first,
 * orders and preselects the photos, then sets up the grid, the done button and the album list.
 * galleryData, albums, selectedPhotoIds and glm are shared across these steps, and glm must be
 * assigned in showGallery before onComplete reads it.
 */
package com.talrivo.gallery.view

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.base.BaseFragment
import com.talrivo.dradavex.CropLauncher
import com.talrivo.dradavex.main.CropRequest
import com.talrivo.dradavex.util.file.CropFileFactory
import com.talrivo.dradavex.util.file.FileType
import com.talrivo.gallery.loader.PhotoLoader
import com.talrivo.gallery.model.GalleryAlbums
import com.talrivo.gallery.model.GalleryData
import com.talrivo.gallery.utils.RunOnUiThread
import com.talrivo.gallery.utils.scroll.FastScrollRecyclerView
import com.talrivo.gallery.view.adapters.AlbumAdapter
import com.talrivo.gallery.view.adapters.ImageGridAdapter
import com.talrivo.utils.PreferenceEditor
import com.talrivo.utils.PreferenceKeys

import java.io.File

import org.jetbrains.anko.doAsync

class PhotosFragment : BaseFragment() {


  /**
   * Set from the inflater in onCreateView; later code casts it to PickerActivity, so the host must
   * be that activity.
   */
  lateinit var ctx: Context
  private var albumAdapter: AlbumAdapter? = null
  lateinit var glm: GridLayoutManager
  var showMessageSnackBar: Snackbar? = null

  lateinit var listener : GalleryLoadListener

  var galleryData: ArrayList<GalleryData> = ArrayList()
  var albums: ArrayList<GalleryAlbums> = ArrayList()
  var selectedPhotoIds : ArrayList<Int> = ArrayList()

  private val photoLoader = PhotoLoader(this)

  /**
   * Ends the picker with RESULT_OK and every chosen path under the "paths" extra; an empty list is
   * still returned as OK.
   */
  fun returnSelectedPaths(filePath: ArrayList<String>) {
    val data = Intent()
    data.putStringArrayListExtra("paths", filePath)
    requireActivity().setResult(Activity.RESULT_OK, data)
    requireActivity().finish()
  }

  /**
   * In crop mode the path goes to cropPhoto and the activity stays open; otherwise the single path
   * is returned under "path" and the activity finishes.
   */
  fun returnPhoto(filePath: String) {

    MyApplication.instance.onPhotoPicked()

    if ((getHostActivity() as PickerActivity).isCropMode()) {
      cropPhoto(filePath)
    } else {
      val data = Intent()
      data.putExtra("path", filePath)
      requireActivity().setResult(Activity.RESULT_OK, data)
      requireActivity().finish()
    }
  }


  private val permissionRequestCode = 123


  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    ctx = inflater.context
    return inflater.inflate(R.layout.fragment_album_photos, container, false)
  }


  /**
   * The access button is looked up again on each use rather than stored in a field.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      requireView().findViewById<TextView>(R.id.allowAccessButton).outlineProvider = ViewOutlineProvider.BACKGROUND
    }
    // Loading starts here, before the button listener below is attached.
    checkPermissionAndLoad()
    // Once permission is granted, the button loads the gallery directly instead of asking again.
    requireView().findViewById<TextView>(R.id.allowAccessButton).setOnClickListener {
      if (hasStoragePermission()) {
        showGallery()
      } else {
        requestStoragePermission()
      }
    }
    getHostActivity()?.let { PreferenceKeys.styleButton(it, requireView().findViewById<TextView>(R.id.allowAccessButton)) }

    requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
      getHostActivity()?.onBackPressed()
    }



  }

  /**
   * Any failure while building the request, such as a null host in the !! calls, is only printed,
   * so the picker stays open with no result.
   */
  fun cropPhoto(path: String) {
      try {
          val windows = MyApplication.instance
          windows.onPhotoPicked()
          val mFile = File(path)
          // The authority is the application id plus ".provider", and it has to match the
          // FileProvider declared for the app, or getUriForFile throws.
          val mSourceUri: Uri = FileProvider.getUriForFile(getHostActivity()!!, PreferenceKeys.applicationId() + ".provider", mFile)

          val extension = mFile.extension
          val extType = FileType.fromExtension(extension)
          // The destination file is created from the type matched to the source file's extension.
          val mDestinationUri = CropFileFactory.createFile(extType, MyApplication.instance.applicationContext)


          var s = CropRequest.Manual(mSourceUri, mFile, mDestinationUri, 102)
          CropLauncher.start(getHostActivity()!!, s)


      } catch (e: Exception) {
          e.printStackTrace()
      }
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    when (requestCode) {

      // Only the first result is checked, and that is WRITE_EXTERNAL_STORAGE, as it comes first in
      // the array requested by requestStoragePermission.
      permissionRequestCode -> {
        // If request is cancelled, the result arrays are empty.
        if ((grantResults.isNotEmpty() && grantResults[0] ==
            PackageManager.PERMISSION_GRANTED)) {
         showGallery()
        } else {
          // On denial the access frame is shown again so the user can retry.
          requireView().findViewById<FrameLayout>(R.id.allowAccessFrame).visibility = View.VISIBLE
        }
        return
      }
    }
  }


  /**
   * The album list's visibility decides the branch: GONE shows the albums, anything else hides
   * them and returns to the grid.
   */
  override fun toggleAlbums() {
    if (requireView().findViewById<RecyclerView>(R.id.albumsrecyclerview).visibility == View.GONE) {
      (getHostActivity() as PickerActivity).setAlbumsShown(true)
      // After setupRecyclerViews the list holds a placeholder adapter, so the first call to show
      // the albums always takes the else branch.
      if (albumAdapter != null && requireView().findViewById<RecyclerView>(R.id.albumsrecyclerview).adapter === albumAdapter) {
        albumAdapter!!.notifyDataSetChanged()
      } else {
        // The adapter is created when the list does not already show it, and only refreshed
        // otherwise. It shares the albums list, so it shows later additions to that list.
        albumAdapter = AlbumAdapter(getHostActivity()!!, albums, this)
        requireView().findViewById<RecyclerView>(R.id.albumsrecyclerview).adapter = albumAdapter
      }

      try {
        requireView().findViewById<AppCompatTextView>(R.id.done).setEnabled(true)
      }
      catch (e: Exception) {
        e.printStackTrace()
      }

      val selectedCount : Int = (ctx as PickerActivity).getSelectionLimit()
      // With a limit of 1 or less, a tap on a photo returns at once, so the done button is hidden.
      if (selectedCount <= 1) {
        requireView().findViewById<AppCompatTextView>(R.id.done).visibility = View.GONE

      }

      requireView().findViewById<RecyclerView>(R.id.albumsrecyclerview).visibility = View.VISIBLE
      requireView().findViewById<AppCompatTextView>(R.id.albumselection).text = getString(R.string.text_done)

      if (showMessageSnackBar != null) {
        if (showMessageSnackBar!!.H()) {
          showMessageSnackBar!!.dismiss()
        }
      }
    } else {
      requireView().findViewById<RecyclerView>(R.id.albumsrecyclerview).visibility = View.GONE

      requireView().findViewById<AppCompatTextView>(R.id.done).setEnabled(true)

      val selectedCount : Int = (ctx as PickerActivity).getSelectionLimit()
      if (selectedCount <= 1) {
        requireView().findViewById<AppCompatTextView>(R.id.done).visibility = View.GONE

      }

      (getHostActivity() as PickerActivity).setAlbumsShown(false)

      if (showMessageSnackBar != null) {
        if (!showMessageSnackBar!!.H()) {
          showMessageSnackBar!!.dismiss()
        }
      }

      // The hint is shown once: the flag is saved before the snackbar appears. In crop mode the
      // flag stays unset, so the hint can still appear later.
      if (!getPreferenceStore().getBoolean(PreferenceEditor.photosSnackbarShownKey())) {
        if (!(getHostActivity() as PickerActivity).isCropMode()) {
          var dialogEditor = getPreferenceStore()
          dialogEditor.setBoolean(PreferenceEditor.photosSnackbarShownKey(), true)

          // show snackbar dialog
          showMessageSnackBar = Snackbar.make((getHostActivity() as PickerActivity).findViewById<View>(R.id.snackbarContainer) as ConstraintLayout, getString(R.string.message_snackbar_photos), Snackbar.LENGTH_INDEFINITE)
          val layout = showMessageSnackBar!!.view
          val textView = layout.findViewById<View>(com.google.android.material.R.id.snackbar_text) as TextView
          textView.maxLines = 2  // show multiple line
          showMessageSnackBar!!.setAction(getString(R.string.button_ok)) { showMessageSnackBar!!.dismiss() }
          showMessageSnackBar!!.f0(e.i.f.a.d(getHostActivity()!!, R.color.colorAccent))
          showMessageSnackBar!!.show()
        }

      }
    }
  }


  override fun showAlbumTitle (galleryAlbums: GalleryAlbums) {
    requireView().findViewById<AppCompatTextView>(R.id.albumselection).text = galleryAlbums.albumName
  }

  override fun initLoader(context: Context, listener: GalleryLoadListener) {
      // Only photoLoader.load() runs here; neither argument is used in this method.
      photoLoader.load()
  }
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  fun requestStoragePermission(): Boolean {
    requestPermissions(arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE), permissionRequestCode)
    return true
  }


  override fun galleryOperation() {
    doAsync {
      // A new list replaces albums, so album lists built before this call are not shared with it.
      albums = ArrayList<GalleryAlbums>()
      listener = object : GalleryLoadListener {
        override fun onLoadStarted() {
        }

        override fun onComplete(allAlbums: ArrayList<GalleryAlbums>) {
          // Albums are sorted by name before they are copied in, so the list reads "all photos"
          // first and then the rest alphabetically.
          allAlbums.sortBy { galleryAlbums -> galleryAlbums.albumName }
          for (album in allAlbums) {
            albums.add(album)
          }
          // The "all photos" entry uses id 0 and is given the galleryData list as its photos.
          albums.add(0, GalleryAlbums(
            0,
            requireActivity().getString(R.string.gallery_all_photos),
            albumPhotos = galleryData
          ))


          // Newest first: the photo whose file has the latest lastModified time comes first.
          galleryData.sortByDescending { data -> File(data.path).lastModified() }
          // map is used only for its side effect. For example, with selectedPhotoIds [5, 9], the
          // entries with id 5 and 9 get isSelected = true and the mapped list is discarded.
          for (photoId in selectedPhotoIds) {
            galleryData.map { data ->
              if (photoId == data.id) {
                data.isSelected = true }
            }
          }

          // onComplete is reached from doAsync background work, so the view changes are wrapped in
          // RunOnUiThread.
          RunOnUiThread(ctx).runSafely {
            requireView().findViewById<FastScrollRecyclerView>(R.id.imageGrid).layoutManager = glm
            setupRecyclerViews()

            requireView().findViewById<AppCompatTextView>(R.id.done).setOnClickListener {
              // Only photos that are both selected and enabled are returned.
              val selectedPhotos = galleryData.filter { data -> data.isSelected && data.isEnabled }
              val selectedImages = ArrayList<String>()
              for (index in selectedPhotos.indices) {
                selectedImages.add(selectedPhotos[index].path)
              }
              returnSelectedPaths(selectedImages)
            }
            // setupRecyclerViews has just set the album list to GONE, so this call takes the show
            // branch and opens the album list first.
            toggleAlbums()
          }
        }
      }

      doAsync {
        initLoader(ctx, listener)
      }
    }
  }




  fun showGallery() {
    requireView().findViewById<FrameLayout>(R.id.allowAccessFrame).visibility = View.GONE
    // Three columns. glm has to be set here, before galleryOperation, because onComplete assigns
    // it to the grid.
    glm = GridLayoutManager(ctx,3)

    // A null item animator turns off the grid's item animations.
    requireView().findViewById<FastScrollRecyclerView>(R.id.imageGrid).itemAnimator = null


    arguments?.let {

      // Photo ids passed as "photoids" are preselected; without arguments the list keeps its
      // earlier value, which checkPermissionAndLoad clears.
      selectedPhotoIds = if (it.containsKey("photoids")) {
          it.getIntegerArrayList("photoids")!!
      } else {
        ArrayList()
      }
    }

    galleryOperation()

    val selectedCount : Int = (ctx as PickerActivity).getSelectionLimit()

    if (selectedCount > 1) {
      requireView().findViewById<AppCompatTextView>(R.id.albumselectionCount).visibility = View.VISIBLE
      // For example, a limit of 5 gives "(0/5)".
      requireView().findViewById<AppCompatTextView>(R.id.albumselectionCount).text = "(0/" + (getHostActivity() as PickerActivity).getSelectionLimit().toString() + ")"
    } else {
      requireView().findViewById<AppCompatTextView>(R.id.albumselectionCount).visibility = View.GONE
    }
  }

  override fun setupRecyclerViews() {
    requireView().findViewById<RecyclerView>(R.id.albumsrecyclerview).layoutManager = LinearLayoutManager(ctx)
    // This empty adapter is only a placeholder; toggleAlbums replaces it with one backed by
    // albums.
    requireView().findViewById<RecyclerView>(R.id.albumsrecyclerview).adapter = AlbumAdapter(getHostActivity()!!, ArrayList(), this)
    requireView().findViewById<FastScrollRecyclerView>(R.id.imageGrid).adapter = ImageGridAdapter(galleryData, maxSelection = (ctx as PickerActivity).getSelectionLimit(), fragment = this)

    (requireView().findViewById<FastScrollRecyclerView>(R.id.imageGrid).adapter as ImageGridAdapter).setOnItemClickListener(
        object : AdapterView.OnItemClickListener {
          override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            val context = ctx as PickerActivity
            val selectedC : Int = context.getSelectionLimit()
            // Only a limit of exactly 1 makes a tap return the photo; with any other limit this
            // listener does nothing.
            if (selectedC == 1) {
              returnPhoto(galleryData[position].path)
            }
          }

        }

    )



    requireView().findViewById<RecyclerView>(R.id.albumsrecyclerview).visibility = View.GONE
  }

  fun checkPermissionAndLoad() {
    // The shared lists are cleared so that a repeated load does not keep old photos, albums or
    // selected ids.
    galleryData.clear()
    albums.clear()
    selectedPhotoIds.clear()

    if (hasStoragePermission()) {
      showGallery()
    } else {
      requireView().findViewById<FrameLayout>(R.id.allowAccessFrame).visibility = View.VISIBLE
    }


  }

  private fun hasStoragePermission(): Boolean {
    // Both write and read storage permissions are required; a null context counts as not granted.
    if (context?.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
      if (context?.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
        return true
      }
    }

    return false
  }

  /**
   * Only calls super; fields and listeners are kept as they are.
   */
  override fun onDestroyView() {
    super.onDestroyView()
  }






}
