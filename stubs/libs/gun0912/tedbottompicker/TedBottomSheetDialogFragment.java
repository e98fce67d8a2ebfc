/*
 * Stand-in for gun0912.tedbottompicker.TedBottomSheetDialogFragment (the TedBottomPicker library's
 * picker sheet), which no registry serves. Here it is an invisible fragment that opens the system image
 * picker (ACTION_GET_CONTENT, image/*, several allowed) and hands the picked Uris, at most the max
 * count, to the listener, then removes itself. A cancelled pick calls nothing.
 */
package gun0912.tedbottompicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class TedBottomSheetDialogFragment extends Fragment {

    public interface OnMultiImageSelectedListener {
        void onImagesSelected(List<Uri> uriList);
    }

    private static final int PICK_IMAGES = 1;

    OnMultiImageSelectedListener listener;
    int selectMaxCount;
    int selectMinCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, PICK_IMAGES);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGES) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            List<Uri> uris = new ArrayList<>();
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount() && uris.size() < selectMaxCount; i++) {
                    uris.add(data.getClipData().getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            if (uris.size() >= selectMinCount) {
                listener.onImagesSelected(uris);
            }
        }
        getFragmentManager().beginTransaction().remove(this).commit();
    }
}
