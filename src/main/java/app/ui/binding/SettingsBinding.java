/*
 * Abstract base for the settings layout binding that keeps forty-four view references as public
 * final fields, each set once by the constructor. SettingsBindingImpl fills them from a lookup
 * array indexed by resource ID. The view behind each field is fixed by that table and the
 * constructor's cast order, not by the field name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class SettingsBinding extends ViewDataBinding {
   
    /**
     * Filled from the view with ID wifi_switch; the three Switch fields are this binding's only
     * toggles, bound from wifi_switch, bluetooth_switch and nfc_switch.
     */
    public final Switch wifiSwitch;
    
    public final Switch bluetoothSwitch;
    
    public final Switch nfcSwitch;
    
    /**
     * Filled from main_panel, index 1 in the implementation's table.
     */
    public final ConstraintLayout mainPanel;
    
    /**
     * Filled from settings_title_text; subtitleText likewise comes from settings_subtitle_text.
     */
    public final TextView titleText;
    
    public final TextView subtitleText;
    
    public final TextView summaryText;
    
    public final TextView detailText;
    
    public final TextView hintText;
    
    public final RelativeLayout headerLayout;
    
    /**
     * Icon fields come from the icon ID with the same spelled-out number, e.g. iconFour from
     * icon_four at index 40, except iconEight.
     */
    public final ImageView iconOne;
    
    public final ImageView iconTwo;
    
    public final ImageView iconThree;
    
    public final ImageView iconFour;
    
    public final TextView labelText;
    
    public final ImageView iconFive;
    
    public final ImageView iconSix;
    
    public final ImageView iconSeven;
    
    /**
     * Filled from the view with ID close_image, index 2.
     */
    public final ImageView iconEight;
    
    public final ImageView iconNine;
    
    public final ImageView iconTen;
    
    public final ImageView iconEleven;
    
    public final RelativeLayout panelOne;
    
    /**
     * Filled from slot 0, the one array entry with no ID in the table; the implementation clears
     * its tag after mapping.
     */
    public final ConstraintLayout panelTwo;
    
    /**
     * Each rowN field is filled from the row ID with the same spelled-out number, e.g. rowTwelve
     * from row_twelve at index 6.
     */
    public final RelativeLayout rowTwo;
    
    public final ImageView iconTwelve;
    
    public final ImageView iconThirteen;
    
    public final ImageView iconFourteen;
    
    public final RelativeLayout rowThree;
    
    public final RelativeLayout rowFour;
    
    public final RelativeLayout rowFive;
    
    public final RelativeLayout rowSix;
    
    public final RelativeLayout rowSeven;
    
    public final RelativeLayout rowEight;
    
    public final RelativeLayout rowNine;
    
    public final RelativeLayout rowTen;
    
    public final RelativeLayout rowEleven;
    
    public final RelativeLayout rowTwelve;
    
    /**
     * Filled from value_one_text; the value fields follow that pattern through value_five_text at
     * index 3.
     */
    public final TextView valueOne;
    
    public final TextView valueTwo;
    
    public final TextView valueThree;
    
    public final TextView valueFour;
    
    public final TextView valueFive;
    
    /**
     * Filled from settings_divider, index 4.
     */
    public final View divider;

    /**
     * Parameter order must match the cast order in SettingsBindingImpl; neighbouring parameters of
     * the same type can be swapped without a compile error while binding the wrong views.
     */
    protected SettingsBinding(Object bindingComponent, View root, int localFieldCount, Switch wifiSwitch, Switch bluetoothSwitch, Switch nfcSwitch, ConstraintLayout mainPanel, TextView titleText, TextView subtitleText, TextView summaryText, TextView detailText, TextView hintText, RelativeLayout headerLayout, ImageView iconOne, ImageView iconTwo, ImageView iconThree, ImageView iconFour, TextView labelText, ImageView iconFive, ImageView iconSix, ImageView iconSeven, ImageView iconEight, ImageView iconNine, ImageView iconTen, ImageView iconEleven, RelativeLayout panelOne, ConstraintLayout panelTwo, RelativeLayout rowTwo, ImageView iconTwelve, ImageView iconThirteen, ImageView iconFourteen, RelativeLayout rowThree, RelativeLayout rowFour, RelativeLayout rowFive, RelativeLayout rowSix, RelativeLayout rowSeven, RelativeLayout rowEight, RelativeLayout rowNine, RelativeLayout rowTen, RelativeLayout rowEleven, RelativeLayout rowTwelve, TextView valueOne, TextView valueTwo, TextView valueThree, TextView valueFour, TextView valueFive, View divider) {
        super(bindingComponent, root, localFieldCount);
        this.wifiSwitch = wifiSwitch;
        this.bluetoothSwitch = bluetoothSwitch;
        this.nfcSwitch = nfcSwitch;
        this.mainPanel = mainPanel;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.summaryText = summaryText;
        this.detailText = detailText;
        this.hintText = hintText;
        this.headerLayout = headerLayout;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.iconFour = iconFour;
        this.labelText = labelText;
        this.iconFive = iconFive;
        this.iconSix = iconSix;
        this.iconSeven = iconSeven;
        this.iconEight = iconEight;
        this.iconNine = iconNine;
        this.iconTen = iconTen;
        this.iconEleven = iconEleven;
        this.panelOne = panelOne;
        this.panelTwo = panelTwo;
        this.rowTwo = rowTwo;
        this.iconTwelve = iconTwelve;
        this.iconThirteen = iconThirteen;
        this.iconFourteen = iconFourteen;
        this.rowThree = rowThree;
        this.rowFour = rowFour;
        this.rowFive = rowFive;
        this.rowSix = rowSix;
        this.rowSeven = rowSeven;
        this.rowEight = rowEight;
        this.rowNine = rowNine;
        this.rowTen = rowTen;
        this.rowEleven = rowEleven;
        this.rowTwelve = rowTwelve;
        this.valueOne = valueOne;
        this.valueTwo = valueTwo;
        this.valueThree = valueThree;
        this.valueFour = valueFour;
        this.valueFive = valueFive;
        this.divider = divider;
    }

}
