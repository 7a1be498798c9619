/*
 * Item-tap handler for two list screens, chosen by mode. Mode 0 opens the tapped sticker category:
 * it passes the category item to a new StickerListFragment, layered into the stickers container.
 * Any other mode treats the fragment as a FolderListFragment and asks the hosting MediaActivity to
 * show an ImageGridFragment for the tapped folder.
 */
package app.stickers;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talrivo.R;
import com.talrivo.gallerymodule.MediaActivity;
import com.talrivo.pojos.DataBean;

import kotlin.jvm.internal.Intrinsics;
import app.gallery.FolderListFragment;
import app.gallery.ImageGridFragment;

public final class FolderSelectionListener implements AdapterView.OnItemClickListener {

    public final int mode;

    public final Fragment fragment;

    public FolderSelectionListener(Fragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View v, int index, long id) {
        switch (mode) {
            // The fragment must be a StickerCategoryFragment here, and categories[index] must be a
            // DataBean, because it is cast and passed as the Serializable "item" argument.
            case 0: {
                StickerCategoryFragment f = (StickerCategoryFragment) fragment;
                Intrinsics.checkNotNullParameter(f, "this$0");
                try {
                    Object item = f.categories.get(index);
                    Intrinsics.checkNotNullExpressionValue(
                        item,
                        "stringsList[position]"
                    );
                    DataBean dataBean = (DataBean) item;
                    Bundle bundle = new Bundle();
                    // type 1 is passed to StickerListFragment alongside the item; its meaning is
                    // decided by that fragment.
                    bundle.putInt("type", 1);
                    bundle.putSerializable("item", dataBean);
                    StickerListFragment stickerListFragment = new StickerListFragment();
                    stickerListFragment.setArguments(bundle);

                    FragmentActivity fragmentActivity = f.getActivity();
                    Intrinsics.checkNotNull(fragmentActivity);
                    FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();
                    FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                    // add keeps the category list in place beneath the new fragment instead of
                    // replacing it.
                    transaction.add(
                        R.id.fragment_container_stickers,
                        stickerListFragment,
                        null
                    );
                    // Putting the transaction on the back stack lets Back pop the sticker list and
                    // reveal the category list again.
                    transaction.addToBackStack("StickersFragment");
                    transaction.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default: {
                FolderListFragment f = (FolderListFragment) fragment;
                Intrinsics.checkNotNullParameter(f, "this$0");
                Bundle bundle = new Bundle();
                // The bucket id, name and path all come from the same folders entry, so index must
                // be within folders.
                bundle.putLong("bucketId", f.folders.get(index).getId());
                bundle.putString("folderName", f.folders.get(index).getName());
                bundle.putString("folderPath", f.folders.get(index).getPath());
                // Unlike mode 0, this path has no catch, so a host activity that is not a
                // MediaActivity throws ClassCastException.
                MediaActivity mediaActivity = (MediaActivity) f.requireAttachedActivity();
                mediaActivity.replaceFragment(new ImageGridFragment(), bundle, true);
                break;
            }
        }
    }
}
