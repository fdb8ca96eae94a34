/*
 * Concrete binding for the settings layout. A static table gives forty-three resource IDs the
 * indices 1 to 43, and mapBindings collects the views into a 44-slot array. The private
 * constructor casts each slot into the SettingsBinding field for that view. Construction then
 * clears the root-level panel's tag, tags the root and marks the binding dirty to request a first
 * rebind. State is one dirty flag under the instance lock, which executeBindings only clears and
 * no variable or observable field sets.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.ResourceIds;

public class SettingsBindingImpl extends SettingsBinding {

    /**
     * -1 at start means pending; markDirty uses 1, and any nonzero value reports pending bindings.
     */
    private long dirtyFlags = -1L;
    
    // Maps view IDs to their index in the bound views array.
    private static final SparseIntArray sViewIds;
    
    static {
        // Each number names one slot of the lookup array, and the constructor reads the view back
        // from that slot, so changing a number here requires changing the matching cast.
        sViewIds = new SparseIntArray();
        sViewIds.put(ResourceIds.main_panel, 1);
        sViewIds.put(ResourceIds.close_image, 2);
        sViewIds.put(ResourceIds.value_five_text, 3);
        sViewIds.put(ResourceIds.settings_divider, 4);
        sViewIds.put(ResourceIds.value_three_text, 5);
        sViewIds.put(ResourceIds.row_twelve, 6);
        sViewIds.put(ResourceIds.icon_ten, 7);
        sViewIds.put(ResourceIds.value_two_text, 8);
        sViewIds.put(ResourceIds.value_one_text, 9);
        sViewIds.put(ResourceIds.row_four, 10);
        sViewIds.put(ResourceIds.icon_two, 11);
        sViewIds.put(ResourceIds.summary_text, 12);
        sViewIds.put(ResourceIds.settings_subtitle_text, 13);
        sViewIds.put(ResourceIds.settings_title_text, 14);
        sViewIds.put(ResourceIds.row_five, 15);
        sViewIds.put(ResourceIds.icon_three, 16);
        sViewIds.put(ResourceIds.hint_text, 17);
        sViewIds.put(ResourceIds.detail_text, 18);
        sViewIds.put(ResourceIds.row_seven, 19);
        sViewIds.put(ResourceIds.icon_fourteen, 20);
        sViewIds.put(ResourceIds.nfc_switch, 21);
        sViewIds.put(ResourceIds.row_six, 22);
        sViewIds.put(ResourceIds.icon_thirteen, 23);
        sViewIds.put(ResourceIds.bluetooth_switch, 24);
        sViewIds.put(ResourceIds.header_layout, 25);
        sViewIds.put(ResourceIds.icon_one, 26);
        sViewIds.put(ResourceIds.wifi_switch, 27);
        sViewIds.put(ResourceIds.row_two, 28);
        sViewIds.put(ResourceIds.icon_twelve, 29);
        sViewIds.put(ResourceIds.value_four_text, 30);
        sViewIds.put(ResourceIds.row_nine, 31);
        sViewIds.put(ResourceIds.icon_six, 32);
        sViewIds.put(ResourceIds.panel_one, 33);
        sViewIds.put(ResourceIds.icon_seven, 34);
        sViewIds.put(ResourceIds.row_ten, 35);
        sViewIds.put(ResourceIds.icon_nine, 36);
        sViewIds.put(ResourceIds.row_eight, 37);
        sViewIds.put(ResourceIds.icon_five, 38);
        sViewIds.put(ResourceIds.row_three, 39);
        sViewIds.put(ResourceIds.icon_four, 40);
        sViewIds.put(ResourceIds.row_eleven, 41);
        sViewIds.put(ResourceIds.icon_eleven, 42);
        sViewIds.put(ResourceIds.label_text, 43);
    }

    public SettingsBindingImpl(DataBindingComponent bindings, View root) {
        // 44 slots cover index 0 plus the table's 1 to 43; an entry numbered 44 would need this
        // raised.
        this(bindings, root, ViewDataBinding.mapBindings(bindings, root, 44, null, sViewIds));
    }

    private SettingsBindingImpl(DataBindingComponent bindings, View root, Object[] os) {
        // Worked example: wifi_switch is 27, so os[27] becomes wifiSwitch; close_image is 2, so
        // os[2] becomes iconEight; os[0] has no ID and becomes panelTwo. A layout view whose type
        // differs from its field type makes the cast throw ClassCastException.
        super(bindings, root, 0, (Switch) os[27], (Switch) os[24], (Switch) os[21], (ConstraintLayout) os[1], (TextView) os[14], (TextView) os[13], (TextView) os[12], (TextView) os[18], (TextView) os[17], (RelativeLayout) os[25], (ImageView) os[26], (ImageView) os[11], (ImageView) os[16], (ImageView) os[40], (TextView) os[43], (ImageView) os[38], (ImageView) os[32], (ImageView) os[34], (ImageView) os[2], (ImageView) os[36], (ImageView) os[7], (ImageView) os[42], (RelativeLayout) os[33], (ConstraintLayout) os[0], (RelativeLayout) os[28], (ImageView) os[29], (ImageView) os[23], (ImageView) os[20], (RelativeLayout) os[39], (RelativeLayout) os[10], (RelativeLayout) os[15], (RelativeLayout) os[22], (RelativeLayout) os[19], (RelativeLayout) os[37], (RelativeLayout) os[31], (RelativeLayout) os[35], (RelativeLayout) os[41], (RelativeLayout) os[6], (TextView) os[9], (TextView) os[8], (TextView) os[5], (TextView) os[30], (TextView) os[3], (View) os[4]);
        // panelTwo is the slot-0 view; its tag is cleared after mapping, before the root is tagged
        // with this binding.
        this.panelTwo.setTag(null);
        this.setRootTag(root);
        this.markDirty();
    }
    
    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only clears the flag; no view values are written here.
            dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }
    
    public void markDirty() {
        // The lock keeps this write ordered with the read in hasPendingBindings and the clear in
        // executeBindings.
        synchronized (this) {
            dirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public void invalidateAll() {
        markDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts any variable ID, discards the value and returns true.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (localFieldCount 0), so this never asks for a
        // rebind.
        return false;
    }
}
