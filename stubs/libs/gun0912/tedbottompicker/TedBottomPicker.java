/*
 * Stand-in for gun0912.tedbottompicker.TedBottomPicker (the TedBottomPicker image picker library),
 * which no registry serves. The bottom-sheet gallery is replaced by the system image picker, opened by
 * an invisible TedBottomSheetDialogFragment; the settings that only shape the sheet are accepted and
 * not used.
 */
package gun0912.tedbottompicker;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

public class TedBottomPicker {

    public static Builder with(FragmentActivity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final FragmentActivity activity;
        private int selectMaxCount = Integer.MAX_VALUE;
        private int selectMinCount;

        Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder setPeekHeight(int peekHeight) {
            return this;
        }

        public Builder showTitle(boolean showTitle) {
            return this;
        }

        /** The system picker cannot preselect, so the earlier selection is not shown. */
        public Builder setSelectedUriList(List<Uri> selectedUriList) {
            return this;
        }

        public Builder setSelectMaxCount(int selectMaxCount) {
            this.selectMaxCount = selectMaxCount;
            return this;
        }

        public Builder setSelectMinCount(int selectMinCount) {
            this.selectMinCount = selectMinCount;
            return this;
        }

        public Builder setCompleteButtonText(String completeButtonText) {
            return this;
        }

        public Builder setEmptySelectionText(String emptySelectionText) {
            return this;
        }

        public void showMultiImage(TedBottomSheetDialogFragment.OnMultiImageSelectedListener listener) {
            TedBottomSheetDialogFragment fragment = new TedBottomSheetDialogFragment();
            fragment.listener = listener;
            fragment.selectMaxCount = selectMaxCount;
            fragment.selectMinCount = selectMinCount;
            activity.getSupportFragmentManager().beginTransaction().add(fragment, "TedBottomPicker").commit();
        }
    }
}
