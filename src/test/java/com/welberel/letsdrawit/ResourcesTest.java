/*
 * Inflates the app's layouts in Robolectric under the base app theme. It checks that views the
 * code looks up by id exist and have the expected classes, including widgets from the Facebook,
 * Google sign-in, Material, colour picker, progress and SVG libraries. One test inflates every
 * file in the app's layout folder through its R.layout field, another inflates the game layout
 * with the land qualifier, and the last checks that the shared fonts on AppLib are set.
 */
package com.welberel.letsdrawit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.inputmethodservice.KeyboardView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.drawerlayout.widget.DrawerLayout;

import com.caverock.androidsvg.SVGImageView;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;
import com.google.android.material.textfield.TextInputLayout;
import com.rarepebble.colorpicker.ColorPickerView;
import com.welberel.AppLib;
import com.welberel.libs.image.AnimatedView;
import com.welberel.libs.widgets.MyDrawerLayout;
import com.welberel.ui.widget.SquareRelativeLayout;
import com.welberel.ui.widget.svg.signaturepad.SignaturePad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import at.grabner.circleprogress.CircleProgressView;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    private View inflate(int layout) {
        // Wraps the application in AppThemeBase so the theme attributes used by the layouts and
        // library widgets resolve during inflation.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppThemeBase);
        // The throwaway FrameLayout parent lets the inflater generate the root's layout params,
        // while attachToRoot false returns the inflated view itself.
        return LayoutInflater.from(context).inflate(layout, new FrameLayout(context), false);
    }

    private static void assertView(View root, int id, Class<?> type) {
        View view = root.findViewById(id);
        // Uses the resource entry name as the failure message, so a missing view reports which id
        // was absent.
        assertNotNull(root.getResources().getResourceEntryName(id), view);
        // Adds the class actually inflated to the message; subclasses of the expected type pass.
        assertTrue(root.getResources().getResourceEntryName(id) + " is " + view.getClass(), type.isInstance(view));
    }

    @Test
    public void everyLayoutInflatesWithTheViewsTheCodeCasts() throws Exception {
        // the app's own layouts (the libraries bring theirs into R too)
        for (String file : new File("src/main/res/layout").list()) {
            // The relative path is resolved against the test's working directory. Each file name
            // minus .xml must match an R.layout field, otherwise getField throws
            // NoSuchFieldException.
            String name = file.replace(".xml", "");
            // getInt(null) reads the static id; any inflation error is thrown and fails the test.
            assertNotNull(name, inflate(R.layout.class.getField(name).getInt(null)));
        }
        View game = inflate(R.layout.activity_game);
        assertView(game, R.id.DrawerPlayers, MyDrawerLayout.class);
        assertView(game, R.id.ContDrawingArea, SquareRelativeLayout.class);
        assertView(game, R.id.signature_pad, SignaturePad.class);
        assertView(game, R.id.Timer, CircleProgressView.class);
        assertView(game, R.id.MyKeyboard, KeyboardView.class);
        assertView(game, R.id.AnimatedView, AnimatedView.class);
        // In portrait the pickers are a plain view under this id; the landscape test expects this
        // id to be absent.
        assertView(game, R.id.PickersPortrait, View.class);
        // The inflater gives DrawerLayout.LayoutParams only to children of a DrawerLayout, so this
        // checks where the players fragment sits.
        assertTrue(game.findViewById(R.id.FragmentPlayers).getLayoutParams() instanceof DrawerLayout.LayoutParams);

        assertView(inflate(R.layout.fragment_social_login), R.id.ButtonLoginFacebook, LoginButton.class);
        assertView(inflate(R.layout.fragment_social_login), R.id.ButtonLoginGoogle, SignInButton.class);
        assertView(inflate(R.layout.dialog_rating), R.id.ContEditTextFeedback, TextInputLayout.class);
        assertView(inflate(R.layout.dialog_hsv_color_picker), R.id.HSVColorPicker, ColorPickerView.class);
        assertView(inflate(R.layout.fragment_drawing_player), R.id.ButtonPlay, ImageButton.class);
        assertView(inflate(R.layout.fragment_best_drawings_item), R.id.ContDrawing, FrameLayout.class);
        assertView(inflate(R.layout.fragment_rate_drawings), R.id.ContDrawing, FrameLayout.class);
        // A positive width means a fixed size; match_parent and wrap_content are negative
        // constants and would fail this check.
        assertTrue(inflate(R.layout.circular_image_changer).findViewById(R.id.ContImgAvatars).getLayoutParams().width > 0);
        // Constructing the SVG view checks that the library loads under Robolectric.
        assertNotNull(new SVGImageView(RuntimeEnvironment.getApplication()));
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeThePickersAreADrawer() {
        View game = inflate(R.layout.activity_game);
        // The land qualifier selects the other game layout, which has a pickers drawer and no
        // portrait picker container.
        assertView(game, R.id.DrawerPickers, MyDrawerLayout.class);
        assertView(game, R.id.BrushPicker, View.class);
        assertTrue(game.findViewById(R.id.PickersPortrait) == null);
    }

    @Test
    public void theAppLoadsItsFonts() {
        // The fonts are static fields on AppLib and must already be set once the application has
        // started under Robolectric.
        assertNotNull(AppLib.fontMain);
        assertNotNull(AppLib.fontMainItalic);
        assertNotNull(AppLib.fontSecRegular);
        assertNotNull(AppLib.fontSecLight);
        assertNotNull(AppLib.fontSecItalic);
        assertNotNull(AppLib.fontSecBold);
    }
}
