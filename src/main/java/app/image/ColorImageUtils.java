/*
 * Helpers for colour strings, saving bitmaps and resuming continuations, plus small hooks for the
 * implemented interfaces. Colour strings are read in "#AARRGGBB" or "AARRGGBB" form: alphaOf turns
 * the two alpha digits into a fraction from 0 to 1 through a fixed table, and normalizeColor adds
 * a leading '#' and then calls stripAlphaChannel to drop those digits. Because stripping removes
 * the alpha digits, call alphaOf on the original string before normalizeColor or
 * stripAlphaChannel. saveBitmapToGallery writes a bitmap as PNG, through MediaStore from Android
 * 10 on and as a plain file before that. resumeCancellableWith resumes a continuation either
 * through its dispatcher or inline on the thread's event loop. The class keeps no per-instance
 * state; its only shared state is the static fields created when the class loads.
 */
package app.image;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;
import androidx.lifecycle.LifecycleOwner;

import block.Block;

import com.facebook.R;
import com.google.android.gms.internal.ads.m6_2;
import com.google.gson.internal.LinkedTreeMap;

import constructors.Transformable;

import continuation.Continuation;

import coroutines.CancelHandler;
import coroutines.EventLoop;
import coroutines.EventLoops;
import coroutines.Job;
import coroutines.ThreadContexts;
import coroutines.ThreadState;

import app.data.AppConstants;

import app.color.ColorBase;

import dispatch.DispatchedContinuation;

import factory.Factories;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CancellationException;

import kotlin.Result;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.internal.ThreadContextKt;

import locks.LockPool;

import providers.DefaultProvider;
import providers.ProviderKey;
import providers.ProviderRegistry;

import ranges.IntRange;

import result.Failures;

import scan.ScanCallback;

import tasks.Outcome;
import tasks.Results;
import tasks.Transformer;

import kotlin.text.StringsKt;

/**
 * Stateless utility class: every helper is static, and the three interfaces are served by instance
 * methods that read no fields. Callers that need an instance use the shared one held in the
 * instance field.
 */
public class ColorImageUtils implements Transformer, Transformable, DefaultProvider {
   
    /**
     * Shared marker object built from a name and a number; it is created once at class load and
     * never reassigned.
     */
    public static final m6_2 undefinedState = new m6_2("UNDEFINED", 9);
    
    /**
     * Second shared marker of the same type, built the same way under a different name.
     */
    public static final m6_2 reusableClaimed = new m6_2("REUSABLE_CLAIMED", 9);
    
    /**
     * One lock pool created at class load and shared by all code that reads this static field.
     */
    public static final LockPool lockHolder = new LockPool();
    
    /**
     * Eagerly created singleton, so every caller that uses ColorImageUtils.instance works with the
     * same object.
     */
    public static final ColorImageUtils instance = new ColorImageUtils();
    
    /**
     * Checks that radix 10 lies within a range built from the bounds 2 and 36, and throws
     * IllegalArgumentException if it does not. The method takes no input and returns nothing.
     */
    public static final void checkRadixRange() {
        IntRange intRange = new IntRange(2, 36);
        if (!intRange.contains(10)) {
            // The message joins the radix and the range's string form, for example "radix 10 was
            // not in valid range " followed by that string.
            throw new IllegalArgumentException("radix " + 10 + " was not in valid range " + intRange);
        }
    }
    
    /**
     * Returns the colour with a '#' prefix and, if it is long enough, without its alpha digits.
     * Example: "80FF0000" becomes "#80FF0000" and then "#FF0000"; "FF0000" becomes "#FF0000" and
     * is left at that length. A null argument throws before any work is done.
     */
    public static final String normalizeColor(String colorName) {
        Intrinsics.checkNotNullParameter(colorName, "colorName");
        // The prefix test is case-sensitive (ignoreCase false). That makes no difference for '#',
        // but it means a string that already starts with '#' is never given a second one.
        if (!StringsKt.startsWith(colorName, "#", false)) {
            colorName = "#" + colorName;
        }
        // Appeler la fonction pour effacer le canal alpha
        return stripAlphaChannel(colorName);
    }
   
    /**
     * Compares two characters either exactly or without regard to case, returning true as soon as
     * a rule finds them equal.
     */
    public static final boolean charsEqual(char c1, char c2, boolean ignoreCase) {
        // Identical characters match whatever ignoreCase says, so the case folding below runs only
        // for different characters.
        if (c1 == c2) {
            return true;
        } else if (!ignoreCase) {
            return false;
        } else {
            // Both characters are upper-cased first, so 'a' and 'A' both become 'A' and match. The
            // extra lower-case check on the upper-cased values catches letters whose upper-case
            // forms differ but whose lower-case forms agree.
            char upperCase1 = Character.toUpperCase(c1);
            char upperCase2 = Character.toUpperCase(c2);
            if (upperCase1 != upperCase2 && Character.toLowerCase(upperCase1) != Character.toLowerCase(upperCase2)) {
                return false;
            }
            return true;
        }
    }
    
    /**
     * Reads the alpha byte of a colour string and returns it as a fraction in 0..1, rounded to two
     * decimals through a fixed lookup. Only the listed two-digit codes are recognised; any other
     * code, a string that is too short, or a string without alpha returns 1.0.
     */
    public static final float alphaOf(String colorName) {
        Intrinsics.checkNotNullParameter(colorName, "colorName");
        // A leading '#' means the alpha digits are at positions 1 and 2. Otherwise they are
        // expected at positions 0 and 1 (else branch below).
        if (StringsKt.startsWith(colorName, "#", false) ) {
            // "#AARRGGBB" has 9 characters. A 7-character "#RRGGBB" fails this test and ends at
            // the final return of 1.0, so colours without alpha count as opaque.
            if(colorName.length() >= 9) {
                // Takes the two characters after the '#'. For "#CCFF0000" this gives "CC".
                String alphaHex = colorName.substring(1, 3);
                Intrinsics.checkNotNullExpressionValue(alphaHex, "this as java.lang.String…ing(startIndex, endIndex)");
                // Upper-casing lets lower-case input such as "#ccff0000" hit the same table
                // entries, which are all written in upper case.
                alphaHex = alphaHex.toUpperCase();
                Intrinsics.checkNotNullExpressionValue(alphaHex, "this as java.lang.String).toUpperCase()");
                // hexMin holds the same text as alphaHex; the switch below works on it.
                String hexMin = alphaHex.toString();
                // Switching on hashCode and then testing equals is how a string switch runs. For a
                // two-character string the hash is 31 times the first char plus the second, so
                // each case constant is the hash of the literal it compares.
                switch (hexMin.hashCode()) {
                    // "00": 31*48 + 48 = 1536. Other strings can share that hash, for example "/O"
                    // gives 31*47 + 79 = 1536; equals then fails and control falls to the break.
                    case 1536:
                        if (hexMin.equals(/* [ALPHA=00] */ "00")) {
                            return 0.0f; // Transparent
                        }
                        // A hash match whose equals fails breaks out of the switch and reaches the
                        // final return 1.0, not another case.
                        break;
                    case 1539:
                        if (hexMin.equals(/* [ALPHA=03] */ "03")) {
                            return 0.01f; // 1%
                        }
                        break;
                    case 1541:
                        if (hexMin.equals(/* [ALPHA=05] */ "05")) {
                            return 0.02f; // 2%
                        }
                        break;
                    case 1544:
                        if (hexMin.equals(/* [ALPHA=08] */ "08")) {
                            return 0.03f; // 3%
                        }
                        break;
                    case 1553:
                        if (hexMin.equals(/* [ALPHA=0A] */ "0A")) {
                            return 0.04f; // 4%
                        }
                        break;
                    case 1556:
                        if (hexMin.equals(/* [ALPHA=0D] */ "0D")) {
                            return 0.05f; // 5%
                        }
                        break;
                    case 1558:
                        if (hexMin.equals(/* [ALPHA=0F] */ "0F")) {
                            return 0.06f; // 6%
                        }
                        break;
                    case 1569:
                        if (hexMin.equals(/* [ALPHA=12] */ "12")) {
                            return 0.07f; // 7%
                        }
                        break;
                    case 1571:
                        if (hexMin.equals(/* [ALPHA=14] */ "14")) {
                            return 0.08f; // 8%
                        }
                        break;
                    case 1574:
                        if (hexMin.equals(/* [ALPHA=17] */ "17")) {
                            return 0.09f; // 9%
                        }
                        break;
                    // "1A" is 26 in hex, and 26/255 = 0.102, which the table rounds to 0.10.
                    case 1584:
                        if (hexMin.equals(/* [ALPHA=1A] */ "1A")) {
                            return 0.10f; // 10%
                        }
                        break;
                    case 1586:
                        if (hexMin.equals(/* [ALPHA=1C] */ "1C")) {
                            return 0.11f; // 11%
                        }
                        break;
                    case 1589:
                        if (hexMin.equals(/* [ALPHA=1F] */ "1F")) {
                            return 0.12f; // 12%
                        }
                        break;
                    case 1599:
                        if (hexMin.equals(/* [ALPHA=21] */ "21")) {
                            return 0.13f; // 13%
                        }
                        break;
                    case 1602:
                        if (hexMin.equals(/* [ALPHA=24] */ "24")) {
                            return 0.14f; // 14%
                        }
                        break;
                    case 1604:
                        if (hexMin.equals(/* [ALPHA=26] */ "26")) {
                            return 0.15f; // 15%
                        }
                        break;
                    case 1607:
                        if (hexMin.equals(/* [ALPHA=29] */ "29")) {
                            return 0.16f; // 16%
                        }
                        break;
                    case 1616:
                        if (hexMin.equals(/* [ALPHA=2B] */ "2B")) {
                            return 0.17f; // 17%
                        }
                        break;
                    case 1619:
                        if (hexMin.equals(/* [ALPHA=2E] */ "2E")) {
                            return 0.18f; // 18%
                        }
                        break;
                    case 1629:
                        if (hexMin.equals(/* [ALPHA=30] */ "30")) {
                            return 0.19f; // 19%
                        }
                        break;
                    case 1632:
                        if (hexMin.equals(/* [ALPHA=33] */ "33")) {
                            return 0.20f; // 20%
                        }
                        break;
                    case 1635:
                        if (hexMin.equals(/* [ALPHA=36] */ "36")) {
                            return 0.21f; // 21%
                        }
                        break;
                    case 1637:
                        if (hexMin.equals(/* [ALPHA=38] */ "38")) {
                            return 0.22f; // 22%
                        }
                        break;
                    case 1647:
                        if (hexMin.equals(/* [ALPHA=3B] */ "3B")) {
                            return 0.23f; // 23%
                        }
                        break;
                    case 1649:
                        if (hexMin.equals(/* [ALPHA=3D] */ "3D")) {
                            return 0.24f; // 24%
                        }
                        break;
                    case 1660:
                        if (hexMin.equals(/* [ALPHA=40] */ "40")) {
                            return 0.25f; // 25%
                        }
                        break;
                    case 1662:
                        if (hexMin.equals(/* [ALPHA=42] */ "42")) {
                            return 0.26f; // 26%
                        }
                        break;
                    case 1665:
                        if (hexMin.equals(/* [ALPHA=45] */ "45")) {
                            return 0.27f; // 27%
                        }
                        break;
                    case 1667:
                        if (hexMin.equals(/* [ALPHA=47] */ "47")) {
                            return 0.28f; // 28%
                        }
                        break;
                    case 1677:
                        if (hexMin.equals(/* [ALPHA=4A] */ "4A")) {
                            return 0.29f; // 29%
                        }
                        break;
                    case 1680:
                        if (hexMin.equals(/* [ALPHA=4D] */ "4D")) {
                            return 0.30f; // 30%
                        }
                        break;
                    case 1682:
                        if (hexMin.equals(/* [ALPHA=4F] */ "4F")) {
                            return 0.31f; // 31%
                        }
                        break;
                    case 1693:
                        if (hexMin.equals(/* [ALPHA=52] */ "52")) {
                            return 0.32f; // 32%
                        }
                        break;
                    case 1695:
                        if (hexMin.equals(/* [ALPHA=54] */ "54")) {
                            return 0.33f; // 33%
                        }
                        break;
                    case 1698:
                        if (hexMin.equals(/* [ALPHA=57] */ "57")) {
                            return 0.34f; // 34%
                        }
                        break;
                    case 1700:
                        if (hexMin.equals(/* [ALPHA=59] */ "59")) {
                            return 0.35f; // 35%
                        }
                        break;
                    case 1710:
                        if (hexMin.equals(/* [ALPHA=5C] */ "5C")) {
                            return 0.36f; // 36%
                        }
                        break;
                    case 1712:
                        if (hexMin.equals(/* [ALPHA=5E] */ "5E")) {
                            return 0.37f; // 37%
                        }
                        break;
                    case 1723:
                        if (hexMin.equals(/* [ALPHA=61] */ "61")) {
                            return 0.38f; // 38%
                        }
                        break;
                    case 1725:
                        if (hexMin.equals(/* [ALPHA=63] */ "63")) {
                            return 0.39f; // 39%
                        }
                        break;
                    case 1728:
                        if (hexMin.equals(/* [ALPHA=66] */ "66")) {
                            return 0.40f; // 40%
                        }
                        break;
                    case 1731:
                        if (hexMin.equals(/* [ALPHA=69] */ "69")) {
                            return 0.41f; // 41%
                        }
                        break;
                    case 1740:
                        if (hexMin.equals(/* [ALPHA=6B] */ "6B")) {
                            return 0.42f; // 42%
                        }
                        break;
                    case 1743:
                        if (hexMin.equals(/* [ALPHA=6E] */ "6E")) {
                            return 0.43f; // 43%
                        }
                        break;
                    case 1753:
                        if (hexMin.equals(/* [ALPHA=70] */ "70")) {
                            return 0.44f; // 44%
                        }
                        break;
                    case 1756:
                        if (hexMin.equals(/* [ALPHA=73] */ "73")) {
                            return 0.45f; // 45%
                        }
                        break;
                    case 1758:
                        if (hexMin.equals(/* [ALPHA=75] */ "75")) {
                            return 0.46f; // 46%
                        }
                        break;
                    case 1761:
                        if (hexMin.equals(/* [ALPHA=78] */ "78")) {
                            return 0.47f; // 47%
                        }
                        break;
                    case 1770:
                        if (hexMin.equals(/* [ALPHA=7A] */ "7A")) {
                            return 0.48f; // 48%
                        }
                        break;
                    case 1773:
                        if (hexMin.equals(/* [ALPHA=7D] */ "7D")) {
                            return 0.49f; // 49%
                        }
                        break;
                    // "80" is 128, and 128/255 = 0.502, stored as 0.50. Hash check: 31*56 + 48 =
                    // 1784.
                    case 1784:
                        if (hexMin.equals(/* [ALPHA=80] */ "80")) {
                            return 0.50f; // 50%
                        }
                        break;
                    case 1786:
                        if (hexMin.equals(/* [ALPHA=82] */ "82")) {
                            return 0.51f; // 51%
                        }
                        break;
                    case 1789:
                        if (hexMin.equals(/* [ALPHA=85] */ "85")) {
                            return 0.52f; // 52%
                        }
                        break;
                    case 1791:
                        if (hexMin.equals(/* [ALPHA=87] */ "87")) {
                            return 0.53f; // 53%
                        }
                        break;
                    case 1801:
                        if (hexMin.equals(/* [ALPHA=8A] */ "8A")) {
                            return 0.54f; // 54%
                        }
                        break;
                    case 1803:
                        if (hexMin.equals(/* [ALPHA=8C] */ "8C")) {
                            return 0.55f; // 55%
                        }
                        break;
                    case 1806:
                        if (hexMin.equals(/* [ALPHA=8F] */ "8F")) {
                            return 0.56f; // 56%
                        }
                        break;
                    case 1816:
                        if (hexMin.equals(/* [ALPHA=91] */ "91")) {
                            return 0.57f; // 57%
                        }
                        break;
                    case 1819:
                        if (hexMin.equals(/* [ALPHA=94] */ "94")) {
                            return 0.58f; // 58%
                        }
                        break;
                    case 1821:
                        if (hexMin.equals(/* [ALPHA=96] */ "96")) {
                            return 0.59f; // 59%
                        }
                        break;
                    case 1824:
                        if (hexMin.equals(/* [ALPHA=99] */ "99")) {
                            return 0.60f; // 60%
                        }
                        break;
                    case 1834:
                        if (hexMin.equals(/* [ALPHA=9C] */ "9C")) {
                            return 0.61f; // 61%
                        }
                        break;
                    case 1836:
                        if (hexMin.equals(/* [ALPHA=9E] */ "9E")) {
                            return 0.62f; // 62%
                        }
                        break;
                    // Hashes jump from the 18xx range to 2064 here because the first character
                    // changes from a digit to 'A': 31*65 + 49 = 2064 for "A1".
                    case 2064:
                        if (hexMin.equals(/* [ALPHA=A1] */ "A1")) {
                            return 0.63f; // 63%
                        }
                        break;
                    case 2066:
                        if (hexMin.equals(/* [ALPHA=A3] */ "A3")) {
                            return 0.64f; // 64%
                        }
                        break;
                    case 2069:
                        if (hexMin.equals(/* [ALPHA=A6] */ "A6")) {
                            return 0.65f; // 65%
                        }
                        break;
                    case 2071:
                        if (hexMin.equals(/* [ALPHA=A8] */ "A8")) {
                            return 0.66f; // 66%
                        }
                        break;
                    case 2081:
                        if (hexMin.equals(/* [ALPHA=AB] */ "AB")) {
                            return 0.67f; // 67%
                        }
                        break;
                    case 2083:
                        if (hexMin.equals(/* [ALPHA=AD] */ "AD")) {
                            return 0.68f; // 68%
                        }
                        break;
                    case 2094:
                        if (hexMin.equals(/* [ALPHA=B0] */ "B0")) {
                            return 0.69f; // 69%
                        }
                        break;
                    case 2097:
                        if (hexMin.equals(/* [ALPHA=B3] */ "B3")) {
                            return 0.70f; // 70%
                        }
                        break;
                    case 2099:
                        if (hexMin.equals(/* [ALPHA=B5] */ "B5")) {
                            return 0.71f; // 71%
                        }
                        break;
                    case 2102:
                        if (hexMin.equals(/* [ALPHA=B8] */ "B8")) {
                            return 0.72f; // 72%
                        }
                        break;
                    case 2111:
                        if (hexMin.equals(/* [ALPHA=BA] */ "BA")) {
                            return 0.73f; // 73%
                        }
                        break;
                    case 2114:
                        if (hexMin.equals(/* [ALPHA=BD] */ "BD")) {
                            return 0.74f; // 74%
                        }
                        break;
                    case 2116:
                        if (hexMin.equals(/* [ALPHA=BF] */ "BF")) {
                            return 0.75f; // 75%
                        }
                        break;
                    case 2127:
                        if (hexMin.equals(/* [ALPHA=C2] */ "C2")) {
                            return 0.76f; // 76%
                        }
                        break;
                    case 2129:
                        if (hexMin.equals(/* [ALPHA=C4] */ "C4")) {
                            return 0.77f; // 77%
                        }
                        break;
                    case 2132:
                        if (hexMin.equals(/* [ALPHA=C7] */ "C7")) {
                            return 0.78f; // 78%
                        }
                        break;
                    case 2134:
                        if (hexMin.equals(/* [ALPHA=C9] */ "C9")) {
                            return 0.79f; // 79%
                        }
                        break;
                    // "CC" is 204, and 204/255 = 0.80.
                    case 2144:
                        if (hexMin.equals(/* [ALPHA=CC] */ "CC")) {
                            return 0.80f; // 80%
                        }
                        break;
                    case 2147:
                        if (hexMin.equals(/* [ALPHA=CF] */ "CF")) {
                            return 0.81f; // 81%
                        }
                        break;
                    case 2157:
                        if (hexMin.equals(/* [ALPHA=D1] */ "D1")) {
                            return 0.82f; // 82%
                        }
                        break;
                    case 2160:
                        if (hexMin.equals(/* [ALPHA=D4] */ "D4")) {
                            return 0.83f; // 83%
                        }
                        break;
                    case 2162:
                        if (hexMin.equals(/* [ALPHA=D6] */ "D6")) {
                            return 0.84f; // 84%
                        }
                        break;
                    case 2165:
                        if (hexMin.equals(/* [ALPHA=D9] */ "D9")) {
                            return 0.85f; // 85%
                        }
                        break;
                    case 2174:
                        if (hexMin.equals(/* [ALPHA=DB] */ "DB")) {
                            return 0.86f; // 86%
                        }
                        break;
                    case 2177:
                        if (hexMin.equals(/* [ALPHA=DE] */ "DE")) {
                            return 0.87f; // 87%
                        }
                        break;
                    case 2187:
                        if (hexMin.equals(/* [ALPHA=E0] */ "E0")) {
                            return 0.88f; // 88%
                        }
                        break;
                    case 2190:
                        if (hexMin.equals(/* [ALPHA=E3] */ "E3")) {
                            return 0.89f; // 89%
                        }
                        break;
                    case 2193:
                        if (hexMin.equals(/* [ALPHA=E6] */ "E6")) {
                            return 0.90f; // 90%
                        }
                        break;
                    case 2195:
                        if (hexMin.equals(/* [ALPHA=E8] */ "E8")) {
                            return 0.91f; // 91%
                        }
                        break;
                    case 2205:
                        if (hexMin.equals(/* [ALPHA=EB] */ "EB")) {
                            return 0.92f; // 92%
                        }
                        break;
                    case 2207:
                        if (hexMin.equals(/* [ALPHA=ED] */ "ED")) {
                            return 0.93f; // 93%
                        }
                        break;
                    case 2218:
                        if (hexMin.equals(/* [ALPHA=F0] */ "F0")) {
                            return 0.94f; // 94%
                        }
                        break;
                    case 2220:
                        if (hexMin.equals(/* [ALPHA=F2] */ "F2")) {
                            return 0.95f; // 95%
                        }
                        break;
                    case 2223:
                        if (hexMin.equals(/* [ALPHA=F5] */ "F5")) {
                            return 0.96f; // 96%
                        }
                        break;
                    case 2225:
                        if (hexMin.equals(/* [ALPHA=F7] */ "F7")) {
                            return 0.97f; // 97%
                        }
                        break;
                    case 2235:
                        if (hexMin.equals(/* [ALPHA=FA] */ "FA")) {
                            return 0.98f; // 98%
                        }
                        break;
                    case 2237:
                        if (hexMin.equals(/* [ALPHA=FC] */ "FC")) {
                            return 0.99f; // 99%
                        }
                        break;
                    // "FF" is 255, the full value, which gives 1.0. Hash: 31*70 + 70 = 2240.
                    case 2240:
                        if (hexMin.equals(/* [ALPHA=FF] */ "FF")) {
                            return 1.0f; // Opaque
                        }
                        break;
                }
            }
        } else {
            // Without '#', an 8-character "AARRGGBB" is expected. A 6-character "RRGGBB" is too
            // short and is treated as opaque.
            if (colorName.length() >= 8) {
                // The first two characters are the alpha digits here. For "80FF0000" this gives
                // "80".
                String alphaHex = colorName.substring(0, 2);
                Intrinsics.checkNotNullExpressionValue(alphaHex, "this as java.lang.String…ing(startIndex, endIndex)");
                alphaHex = alphaHex.toUpperCase();
                Intrinsics.checkNotNullExpressionValue(alphaHex, "this as java.lang.String).toUpperCase()");
                String hexMin = alphaHex.toString();
                // Same table and the same hash-then-equals matching as the '#' branch, so both
                // spellings of a colour give the same fraction.
                switch (hexMin.hashCode()) {
                    // "00" gives 0.0 in this branch too, so "00FF0000" reads as fully transparent.
                    case 1536:
                        if (hexMin.equals(/* [ALPHA=00] */ "00")) {
                            return 0.0f; // Transparent
                        }
                        break;
                    case 1539:
                        if (hexMin.equals(/* [ALPHA=03] */ "03")) {
                            return 0.01f; // 1%
                        }
                        break;
                    case 1541:
                        if (hexMin.equals(/* [ALPHA=05] */ "05")) {
                            return 0.02f; // 2%
                        }
                        break;
                    case 1544:
                        if (hexMin.equals(/* [ALPHA=08] */ "08")) {
                            return 0.03f; // 3%
                        }
                        break;
                    case 1553:
                        if (hexMin.equals(/* [ALPHA=0A] */ "0A")) {
                            return 0.04f; // 4%
                        }
                        break;
                    case 1556:
                        if (hexMin.equals(/* [ALPHA=0D] */ "0D")) {
                            return 0.05f; // 5%
                        }
                        break;
                    case 1558:
                        if (hexMin.equals(/* [ALPHA=0F] */ "0F")) {
                            return 0.06f; // 6%
                        }
                        break;
                    case 1569:
                        if (hexMin.equals(/* [ALPHA=12] */ "12")) {
                            return 0.07f; // 7%
                        }
                        break;
                    case 1571:
                        if (hexMin.equals(/* [ALPHA=14] */ "14")) {
                            return 0.08f; // 8%
                        }
                        break;
                    case 1574:
                        if (hexMin.equals(/* [ALPHA=17] */ "17")) {
                            return 0.09f; // 9%
                        }
                        break;
                    case 1584:
                        if (hexMin.equals(/* [ALPHA=1A] */ "1A")) {
                            return 0.10f; // 10%
                        }
                        break;
                    case 1586:
                        if (hexMin.equals(/* [ALPHA=1C] */ "1C")) {
                            return 0.11f; // 11%
                        }
                        break;
                    case 1589:
                        if (hexMin.equals(/* [ALPHA=1F] */ "1F")) {
                            return 0.12f; // 12%
                        }
                        break;
                    case 1599:
                        if (hexMin.equals(/* [ALPHA=21] */ "21")) {
                            return 0.13f; // 13%
                        }
                        break;
                    case 1602:
                        if (hexMin.equals(/* [ALPHA=24] */ "24")) {
                            return 0.14f; // 14%
                        }
                        break;
                    case 1604:
                        if (hexMin.equals(/* [ALPHA=26] */ "26")) {
                            return 0.15f; // 15%
                        }
                        break;
                    case 1607:
                        if (hexMin.equals(/* [ALPHA=29] */ "29")) {
                            return 0.16f; // 16%
                        }
                        break;
                    case 1616:
                        if (hexMin.equals(/* [ALPHA=2B] */ "2B")) {
                            return 0.17f; // 17%
                        }
                        break;
                    case 1619:
                        if (hexMin.equals(/* [ALPHA=2E] */ "2E")) {
                            return 0.18f; // 18%
                        }
                        break;
                    case 1629:
                        if (hexMin.equals(/* [ALPHA=30] */ "30")) {
                            return 0.19f; // 19%
                        }
                        break;
                    case 1632:
                        if (hexMin.equals(/* [ALPHA=33] */ "33")) {
                            return 0.20f; // 20%
                        }
                        break;
                    case 1635:
                        if (hexMin.equals(/* [ALPHA=36] */ "36")) {
                            return 0.21f; // 21%
                        }
                        break;
                    case 1637:
                        if (hexMin.equals(/* [ALPHA=38] */ "38")) {
                            return 0.22f; // 22%
                        }
                        break;
                    case 1647:
                        if (hexMin.equals(/* [ALPHA=3B] */ "3B")) {
                            return 0.23f; // 23%
                        }
                        break;
                    case 1649:
                        if (hexMin.equals(/* [ALPHA=3D] */ "3D")) {
                            return 0.24f; // 24%
                        }
                        break;
                    case 1660:
                        if (hexMin.equals(/* [ALPHA=40] */ "40")) {
                            return 0.25f; // 25%
                        }
                        break;
                    case 1662:
                        if (hexMin.equals(/* [ALPHA=42] */ "42")) {
                            return 0.26f; // 26%
                        }
                        break;
                    case 1665:
                        if (hexMin.equals(/* [ALPHA=45] */ "45")) {
                            return 0.27f; // 27%
                        }
                        break;
                    case 1667:
                        if (hexMin.equals(/* [ALPHA=47] */ "47")) {
                            return 0.28f; // 28%
                        }
                        break;
                    case 1677:
                        if (hexMin.equals(/* [ALPHA=4A] */ "4A")) {
                            return 0.29f; // 29%
                        }
                        break;
                    case 1680:
                        if (hexMin.equals(/* [ALPHA=4D] */ "4D")) {
                            return 0.30f; // 30%
                        }
                        break;
                    case 1682:
                        if (hexMin.equals(/* [ALPHA=4F] */ "4F")) {
                            return 0.31f; // 31%
                        }
                        break;
                    case 1693:
                        if (hexMin.equals(/* [ALPHA=52] */ "52")) {
                            return 0.32f; // 32%
                        }
                        break;
                    case 1695:
                        if (hexMin.equals(/* [ALPHA=54] */ "54")) {
                            return 0.33f; // 33%
                        }
                        break;
                    case 1698:
                        if (hexMin.equals(/* [ALPHA=57] */ "57")) {
                            return 0.34f; // 34%
                        }
                        break;
                    case 1700:
                        if (hexMin.equals(/* [ALPHA=59] */ "59")) {
                            return 0.35f; // 35%
                        }
                        break;
                    case 1710:
                        if (hexMin.equals(/* [ALPHA=5C] */ "5C")) {
                            return 0.36f; // 36%
                        }
                        break;
                    case 1712:
                        if (hexMin.equals(/* [ALPHA=5E] */ "5E")) {
                            return 0.37f; // 37%
                        }
                        break;
                    case 1723:
                        if (hexMin.equals(/* [ALPHA=61] */ "61")) {
                            return 0.38f; // 38%
                        }
                        break;
                    case 1725:
                        if (hexMin.equals(/* [ALPHA=63] */ "63")) {
                            return 0.39f; // 39%
                        }
                        break;
                    case 1728:
                        if (hexMin.equals(/* [ALPHA=66] */ "66")) {
                            return 0.40f; // 40%
                        }
                        break;
                    case 1731:
                        if (hexMin.equals(/* [ALPHA=69] */ "69")) {
                            return 0.41f; // 41%
                        }
                        break;
                    case 1740:
                        if (hexMin.equals(/* [ALPHA=6B] */ "6B")) {
                            return 0.42f; // 42%
                        }
                        break;
                    case 1743:
                        if (hexMin.equals(/* [ALPHA=6E] */ "6E")) {
                            return 0.43f; // 43%
                        }
                        break;
                    case 1753:
                        if (hexMin.equals(/* [ALPHA=70] */ "70")) {
                            return 0.44f; // 44%
                        }
                        break;
                    case 1756:
                        if (hexMin.equals(/* [ALPHA=73] */ "73")) {
                            return 0.45f; // 45%
                        }
                        break;
                    case 1758:
                        if (hexMin.equals(/* [ALPHA=75] */ "75")) {
                            return 0.46f; // 46%
                        }
                        break;
                    case 1761:
                        if (hexMin.equals(/* [ALPHA=78] */ "78")) {
                            return 0.47f; // 47%
                        }
                        break;
                    case 1770:
                        if (hexMin.equals(/* [ALPHA=7A] */ "7A")) {
                            return 0.48f; // 48%
                        }
                        break;
                    case 1773:
                        if (hexMin.equals(/* [ALPHA=7D] */ "7D")) {
                            return 0.49f; // 49%
                        }
                        break;
                    case 1784:
                        if (hexMin.equals(/* [ALPHA=80] */ "80")) {
                            return 0.50f; // 50%
                        }
                        break;
                    case 1786:
                        if (hexMin.equals(/* [ALPHA=82] */ "82")) {
                            return 0.51f; // 51%
                        }
                        break;
                    case 1789:
                        if (hexMin.equals(/* [ALPHA=85] */ "85")) {
                            return 0.52f; // 52%
                        }
                        break;
                    case 1791:
                        if (hexMin.equals(/* [ALPHA=87] */ "87")) {
                            return 0.53f; // 53%
                        }
                        break;
                    case 1801:
                        if (hexMin.equals(/* [ALPHA=8A] */ "8A")) {
                            return 0.54f; // 54%
                        }
                        break;
                    case 1803:
                        if (hexMin.equals(/* [ALPHA=8C] */ "8C")) {
                            return 0.55f; // 55%
                        }
                        break;
                    case 1806:
                        if (hexMin.equals(/* [ALPHA=8F] */ "8F")) {
                            return 0.56f; // 56%
                        }
                        break;
                    case 1816:
                        if (hexMin.equals(/* [ALPHA=91] */ "91")) {
                            return 0.57f; // 57%
                        }
                        break;
                    case 1819:
                        if (hexMin.equals(/* [ALPHA=94] */ "94")) {
                            return 0.58f; // 58%
                        }
                        break;
                    case 1821:
                        if (hexMin.equals(/* [ALPHA=96] */ "96")) {
                            return 0.59f; // 59%
                        }
                        break;
                    case 1824:
                        if (hexMin.equals(/* [ALPHA=99] */ "99")) {
                            return 0.60f; // 60%
                        }
                        break;
                    case 1834:
                        if (hexMin.equals(/* [ALPHA=9C] */ "9C")) {
                            return 0.61f; // 61%
                        }
                        break;
                    case 1836:
                        if (hexMin.equals(/* [ALPHA=9E] */ "9E")) {
                            return 0.62f; // 62%
                        }
                        break;
                    case 2064:
                        if (hexMin.equals(/* [ALPHA=A1] */ "A1")) {
                            return 0.63f; // 63%
                        }
                        break;
                    case 2066:
                        if (hexMin.equals(/* [ALPHA=A3] */ "A3")) {
                            return 0.64f; // 64%
                        }
                        break;
                    case 2069:
                        if (hexMin.equals(/* [ALPHA=A6] */ "A6")) {
                            return 0.65f; // 65%
                        }
                        break;
                    case 2071:
                        if (hexMin.equals(/* [ALPHA=A8] */ "A8")) {
                            return 0.66f; // 66%
                        }
                        break;
                    case 2081:
                        if (hexMin.equals(/* [ALPHA=AB] */ "AB")) {
                            return 0.67f; // 67%
                        }
                        break;
                    case 2083:
                        if (hexMin.equals(/* [ALPHA=AD] */ "AD")) {
                            return 0.68f; // 68%
                        }
                        break;
                    case 2094:
                        if (hexMin.equals(/* [ALPHA=B0] */ "B0")) {
                            return 0.69f; // 69%
                        }
                        break;
                    case 2097:
                        if (hexMin.equals(/* [ALPHA=B3] */ "B3")) {
                            return 0.70f; // 70%
                        }
                        break;
                    case 2099:
                        if (hexMin.equals(/* [ALPHA=B5] */ "B5")) {
                            return 0.71f; // 71%
                        }
                        break;
                    case 2102:
                        if (hexMin.equals(/* [ALPHA=B8] */ "B8")) {
                            return 0.72f; // 72%
                        }
                        break;
                    case 2111:
                        if (hexMin.equals(/* [ALPHA=BA] */ "BA")) {
                            return 0.73f; // 73%
                        }
                        break;
                    case 2114:
                        if (hexMin.equals(/* [ALPHA=BD] */ "BD")) {
                            return 0.74f; // 74%
                        }
                        break;
                    case 2116:
                        if (hexMin.equals(/* [ALPHA=BF] */ "BF")) {
                            return 0.75f; // 75%
                        }
                        break;
                    case 2127:
                        if (hexMin.equals(/* [ALPHA=C2] */ "C2")) {
                            return 0.76f; // 76%
                        }
                        break;
                    case 2129:
                        if (hexMin.equals(/* [ALPHA=C4] */ "C4")) {
                            return 0.77f; // 77%
                        }
                        break;
                    case 2132:
                        if (hexMin.equals(/* [ALPHA=C7] */ "C7")) {
                            return 0.78f; // 78%
                        }
                        break;
                    case 2134:
                        if (hexMin.equals(/* [ALPHA=C9] */ "C9")) {
                            return 0.79f; // 79%
                        }
                        break;
                    case 2144:
                        if (hexMin.equals(/* [ALPHA=CC] */ "CC")) {
                            return 0.80f; // 80%
                        }
                        break;
                    case 2147:
                        if (hexMin.equals(/* [ALPHA=CF] */ "CF")) {
                            return 0.81f; // 81%
                        }
                        break;
                    case 2157:
                        if (hexMin.equals(/* [ALPHA=D1] */ "D1")) {
                            return 0.82f; // 82%
                        }
                        break;
                    case 2160:
                        if (hexMin.equals(/* [ALPHA=D4] */ "D4")) {
                            return 0.83f; // 83%
                        }
                        break;
                    case 2162:
                        if (hexMin.equals(/* [ALPHA=D6] */ "D6")) {
                            return 0.84f; // 84%
                        }
                        break;
                    case 2165:
                        if (hexMin.equals(/* [ALPHA=D9] */ "D9")) {
                            return 0.85f; // 85%
                        }
                        break;
                    case 2174:
                        if (hexMin.equals(/* [ALPHA=DB] */ "DB")) {
                            return 0.86f; // 86%
                        }
                        break;
                    case 2177:
                        if (hexMin.equals(/* [ALPHA=DE] */ "DE")) {
                            return 0.87f; // 87%
                        }
                        break;
                    case 2187:
                        if (hexMin.equals(/* [ALPHA=E0] */ "E0")) {
                            return 0.88f; // 88%
                        }
                        break;
                    case 2190:
                        if (hexMin.equals(/* [ALPHA=E3] */ "E3")) {
                            return 0.89f; // 89%
                        }
                        break;
                    case 2193:
                        if (hexMin.equals(/* [ALPHA=E6] */ "E6")) {
                            return 0.90f; // 90%
                        }
                        break;
                    case 2195:
                        if (hexMin.equals(/* [ALPHA=E8] */ "E8")) {
                            return 0.91f; // 91%
                        }
                        break;
                    case 2205:
                        if (hexMin.equals(/* [ALPHA=EB] */ "EB")) {
                            return 0.92f; // 92%
                        }
                        break;
                    case 2207:
                        if (hexMin.equals(/* [ALPHA=ED] */ "ED")) {
                            return 0.93f; // 93%
                        }
                        break;
                    case 2218:
                        if (hexMin.equals(/* [ALPHA=F0] */ "F0")) {
                            return 0.94f; // 94%
                        }
                        break;
                    case 2220:
                        if (hexMin.equals(/* [ALPHA=F2] */ "F2")) {
                            return 0.95f; // 95%
                        }
                        break;
                    case 2223:
                        if (hexMin.equals(/* [ALPHA=F5] */ "F5")) {
                            return 0.96f; // 96%
                        }
                        break;
                    case 2225:
                        if (hexMin.equals(/* [ALPHA=F7] */ "F7")) {
                            return 0.97f; // 97%
                        }
                        break;
                    case 2235:
                        if (hexMin.equals(/* [ALPHA=FA] */ "FA")) {
                            return 0.98f; // 98%
                        }
                        break;
                    case 2237:
                        if (hexMin.equals(/* [ALPHA=FC] */ "FC")) {
                            return 0.99f; // 99%
                        }
                        break;
                    // "FF" is the last entry of the table; codes above "FC" that are not listed,
                    // such as "FE", do not match and end as 1.0 through the fallback.
                    case 2240:
                        if (hexMin.equals(/* [ALPHA=FF] */ "FF")) {
                            return 1.0f; // Opaque
                        }
                        break;
                }
            }
        }
        // Fallback for every case the table does not cover: strings too short to hold alpha, codes
        // between table entries such as "01" (hash 1537 has no case), and hash collisions such as
        // "/O". All of them read as fully opaque.
        return 1.0f; // Opaque par défaut
    }
    
    /**
     * Removes the alpha digits from a '#'-prefixed colour by dropping its first three characters
     * and putting a '#' back in front. Example: "#80FF0000" becomes "#FF0000". Strings shorter
     * than 9 characters come back unchanged, so "#FF0000" stays as it is.
     */
    public static final String stripAlphaChannel(String colorName) {
        Intrinsics.checkNotNullParameter(colorName, "colorName");
        // The length test is the only check, so any string of 9 or more characters loses its first
        // three characters, whatever they are. normalizeColor adds the '#' first so that those
        // three are '#' and the two alpha digits.
        if (colorName.length() >= 9) {
            StringBuilder sb = new StringBuilder();
            
            // Extract the color code without the alpha channel
            String colorCode = colorName.substring(3);
            
            // Append the # character at the beginning
            colorName = sb.append("#").append(colorCode).toString();
        }
        // Either the original string (too short) or the rebuilt one without alpha.
        return colorName;
    }
    
    /**
     * Resumes receiver with result. A DispatchedContinuation is either handed to its dispatcher or
     * run inline on the thread's event loop, with a cancellation check first. Any other
     * continuation is resumed directly. onCancellation is folded into the state value, and on the
     * inline path it is called only when the context's job is already inactive.
     */
    public static final void resumeCancellableWith(Continuation receiver, Object result, Block onCancellation) {
        if (receiver instanceof DispatchedContinuation) {
            Object state = com.google.android.play.core.appupdate.d_2.d(result, onCancellation);
            DispatchedContinuation dispatchedContinuation = (DispatchedContinuation)receiver;
            dispatchedContinuation.getContext();
            // When the dispatcher's A() returns true, the continuation is queued on the dispatcher
            // rather than run on this thread.
            if (dispatchedContinuation.dispatcher.A()) {
                // State and resumeMode are stored on the continuation before it is dispatched,
                // because the dispatched run reads them from there later.
                dispatchedContinuation.state = state;
                dispatchedContinuation.resumeMode = 1;
                dispatchedContinuation.dispatcher.dispatch(dispatchedContinuation.getContext(), dispatchedContinuation);
            } else {
                // Tracks whether the continuation still has to be resumed normally. It is set to
                // false once a cancellation failure has been delivered, so the continuation is
                // never resumed twice.
                boolean notCompleted = true;
                EventLoops eventLoops = EventLoops.instance;
                EventLoop eventLoop = EventLoops.eventLoop();
                // If an unconfined loop is already running on this thread, the continuation is
                // queued on it instead of run here. This keeps nested resumes from growing the
                // stack.
                if (eventLoop.isUnconfinedLoopActive()) {
                    dispatchedContinuation.state = state;
                    dispatchedContinuation.resumeMode = 1;
                    eventLoop.dispatchUnconfined(dispatchedContinuation);
                } else {
                    // Marks the event loop as in use for the inline run. The matching
                    // decrementUseCount in the finally block keeps the count balanced even when an
                    // error is thrown.
                    eventLoop.incrementUseCount(true);
                    try {
                        // Looks up the Job in the continuation's context. A context without a job
                        // skips the cancellation check entirely.
                        Job job = dispatchedContinuation.getContext().get(Job.Key.instance);
                        // An inactive job means the coroutine was cancelled or completed, so it is
                        // resumed with a failure instead of the value.
                        if (job != null && !job.isActive()) {
                            notCompleted = false;
                            CancellationException cause = job.getCancellationException();
                            // The cancellation callback runs only when the state object is a
                            // CancelHandler, and it gets the job's cancellation exception before
                            // the failure is delivered.
                            if (state instanceof CancelHandler) {
                                ((CancelHandler)state).onCancellation.invoke(cause);
                            }
                            // Resumes with a failed Result that wraps the cancellation cause, so
                            // the suspended code sees the exception instead of the value.
                            dispatchedContinuation.resumeWith(Result.constructor_impl(Failures.createFailure(cause)));
                        }
                        // Normal path: the continuation is resumed with the raw result inside its
                        // own thread context.
                        if (notCompleted) {
                            Continuation continuation = dispatchedContinuation.continuation;
                            Object value = dispatchedContinuation.contextState;
                            CoroutineContext context = continuation.getContext();
                            // Installs the continuation's thread-context elements on this thread.
                            // oldValue keeps what was there so it can be put back in the finally
                            // block.
                            Object oldValue = ThreadContextKt.updateThreadContext(context, value);
                            // A completion state is tracked only when thread elements were
                            // actually installed. If nothing was installed, threadState stays null
                            // and restoring is unconditional.
                            ThreadState threadState = oldValue != ThreadContextKt.NO_THREAD_ELEMENTS ? ThreadContexts.updateUndispatchedCompletion(continuation, context, oldValue) : null;
                            try {
                                dispatchedContinuation.continuation.resumeWith(result);
                            } finally {
                                // The thread context is restored when there is no completion
                                // state, or when clearThreadContext reports that restoring is due.
                                // Otherwise restoring is left to the completion state.
                                if (threadState == null || threadState.clearThreadContext()) {
                                    ThreadContextKt.restoreThreadContext(context, oldValue);
                                }
                            }
                        }
                        // Drains the queued unconfined events until processUnconfinedEvent returns
                        // false, so work queued by this resume runs before the loop is released.
                        do {
                        } while (eventLoop.processUnconfinedEvent());
                    } catch (Throwable error) {
                        // Any throwable from the cancellation path, the resume or the draining is
                        // passed to the continuation's fatal-exception handler instead of
                        // propagating to the caller.
                        dispatchedContinuation.handleFatalException(error, null);
                    } finally {
                        eventLoop.decrementUseCount();
                    }
                }
            }
        } else {
            // A continuation that is not a DispatchedContinuation has no dispatcher or event-loop
            // handling and is resumed on the calling thread.
            receiver.resumeWith(result);
        }
    }

    /**
     * Writes bitmap as a PNG under fileName and returns a File made from path and fileName. On
     * Android 10 (API 29) and later the image goes into MediaStore under Pictures; on older
     * versions it is written straight into path and handed to the media scanner. IOExceptions
     * while compressing are printed, not thrown.
     */
    public static final File saveBitmapToGallery(Context context, Bitmap bitmap, String fileName, File path) throws IOException {
        // Only fileName is checked for null. context, bitmap and path are used without a check.
        Intrinsics.checkNotNullParameter(fileName, "fileName");

        // API 29 introduced MediaStore relative paths and the IS_PENDING flag; both are used on
        // this branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // MediaStore pour Android 10 et supérieur (API 29+)
        ContentResolver resolver = context.getApplicationContext().getContentResolver();

        // Informations du fichier
        long timeStamp = System.currentTimeMillis() / 1000;
        // fileName must contain a '.'; with none, lastIndexOf gives -1 and substring(0, -1)
        // throws. Example: "photo.png" gives the title "photo".
        String displayName = fileName.substring(0, fileName.lastIndexOf("."));
        Intrinsics.checkNotNullExpressionValue(displayName, "this as java.lang.String…ing(startIndex, endIndex)");
        // Takes the text after the last dot as the extension, for example "png" from "photo.png";
        // it selects the MIME type below.
        String mimeType = fileName.substring(fileName.lastIndexOf(".") + 1);
        Intrinsics.checkNotNullExpressionValue(mimeType, "this as java.lang.String).substring(startIndex)");

        // Paramètres de l'image
        ContentValues values = new ContentValues();
        // DATE_ADDED and DATE_MODIFIED take seconds, hence timeStamp is the milliseconds divided
        // by 1000.
        values.put(MediaStore.Images.Media.DATE_ADDED, timeStamp);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, timeStamp);
        // DATE_TAKEN takes milliseconds, so the raw clock value is used here.
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.TITLE, displayName);
        values.put(MediaStore.Images.Media.DESCRIPTION, "");
        // The image is stored under Pictures in a subfolder whose name comes from a string
        // resource of the app.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + context.getString(2131886133));
        // MimeTypeMap returns null for an extension it does not know, for example an empty one
        // from "photo."; in that case MIME_TYPE is stored as null.
        values.put(MediaStore.Images.Media.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(mimeType));
        // IS_PENDING 1 hides the new entry from other apps until the write is done; it is cleared
        // after the bytes are written.
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);

        // Collection d'URLs
        Uri collection = null;
        // This check repeats the outer one, so on this branch the collection comes from the
        // primary external volume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        } else {
            collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        // Vérifie si le fichier existe déjà
        boolean fileExists = new File(path, fileName).exists();
        // Whether a file with this name already exists in path decides between inserting a new
        // MediaStore row and reusing a URI for the existing file.
        Uri uriImaged = Uri.EMPTY;
        // New entries are inserted with the values above and then filled through the descriptor
        // below.
        if (!fileExists) {
            // Créons une nouvelle entrée
            uriImaged = resolver.insert(collection, values);
            // insert can return null, and this check throws at that point instead of letting a
            // null URI reach openFileDescriptor.
            Intrinsics.checkNotNull(uriImaged);
        } else {
            // Obtient l'uri
            AppConstants.AppUtils appUtils = AppConstants.utils;
            // For an existing file the URI comes from FileProvider.b with the context and that
            // file, so no new MediaStore row is created.
            uriImaged =  FileProvider.b(context,new File(path, fileName));
        }

        // Écriture dans le flux
        try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(uriImaged, "rwt", null)) {
            // The descriptor is closed by try-with-resources. If opening it fails, the exception
            // leaves the method through its throws clause, and a null descriptor skips the write
            // silently.
            if (pfd != null) {
                try {
                    // The stream writes straight to the descriptor, and mode "rwt" truncates
                    // earlier content, so an existing image is fully replaced.
                    FileOutputStream fos = new FileOutputStream(pfd.getFileDescriptor());
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    // Closing the stream here makes sure the bytes are written before the
                    // descriptor is closed by the outer try.
                    fos.close();
                } catch (IOException e) {
                    // Compression or write errors are only printed, so the method goes on, clears
                    // the pending flag and returns the File even after a failed write.
                    e.printStackTrace();
                }
            }
        }
        

        // Valider l'entrée
        if (!fileExists) {
            // The earlier values are cleared so that the update below changes only IS_PENDING and
            // rewrites no other column.
            values.clear();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            // Setting IS_PENDING to 0 publishes the entry. Only entries inserted by this call are
            // published, because reused URIs were never marked pending.
            resolver.update(uriImaged, values, null, null);
        }
        // The returned File is built from path and fileName, not from the MediaStore entry, so on
        // this branch it may not point where the image was stored.
        return new File(path, fileName);

        }
        // Ancienne méthode
        else {
            // Pre-Android-10 path: the bitmap is written as a normal file in path, and the media
            // scanner is then told about it.
            File directory = new File(path.getAbsolutePath());
            directory.setReadable(true);
            directory.setExecutable(true);
            // ownerOnly false asks for write access for all users, not just the owner. These flags
            // are set before the directory is known to exist.
            directory.setWritable(true, false);

            // Créer le répertoire si ce n'est pas déjà fait
            if (!directory.exists()) {
                // mkdirs creates any missing parent directories. The mkdir after it covers the
                // single-level case if mkdirs did not create the directory.
                directory.mkdirs();
                directory.mkdir();
            }

            // Obtient le fichier
            File file = new File(directory, fileName);
            // En cas de doublons il supprime
            if (file.exists()) {
                // An existing file of the same name is deleted first, so the new image replaces it
                // instead of being added next to it.
                file.delete();
            }

            // Every step up to the media scan is inside this try, so any failure is printed and
            // the File is still returned.
            try {
                // On s'assure d'avoir les permissions
                file.setReadable(true);
                // Execute permission on the directory is set again here, alongside the file's read
                // and write flags.
                directory.setExecutable(true);
                file.setWritable(true, false);
                // Créer le fichier
                file.createNewFile();

                // Intialisation de l'ecriture
                FileOutputStream fos = new FileOutputStream(file);
                // Same lossless PNG output as the MediaStore branch; the quality value is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                // flush before close so that buffered bytes are on disk before the scanner reads
                // the file.
                fos.flush();
                fos.close();

                // Asks the media scanner to index the new file so it shows up in galleries.
                // ScanCallback.instance is called when scanning ends, and the null MIME array
                // leaves the type to the scanner.
                MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null,  ScanCallback.instance);
            } catch (Exception e) {
                // Any exception, including failures of createNewFile or the stream, is printed and
                // not thrown to the caller.
                e.printStackTrace();
            }

            // Retourner le fichier
            return file;
    
        }
        
    }

    /**
     * DefaultProvider hook. The value returned is whatever the i() call gives on the object
     * obtained from k_2.t.zza().
     */
    @Override
    public Object getDefaultValue() {
        ProviderKey defaultKey = ProviderRegistry.defaultKey;
        return com.google.android.gms.internal.measurement.k_2.t.zza().i();
    }
 
    /**
     * Returns true for any method other than exactly "GET" or "HEAD". The comparison is
     * case-sensitive, so "get" counts as a write method, and a null argument throws
     * NullPointerException.
     */
    public static boolean isWriteMethod(String method) {
        return !method.equals("GET") && !method.equals("HEAD");
    }
    
    /**
     * Stores owner as a tag on view under the view_tree_lifecycle_owner id. Code that reads the
     * tag with that id gets this owner back, and a later call replaces it.
     */
    public static void setLifecycleOwner(View view, LifecycleOwner owner) {

        view.setTag(R.id.view_tree_lifecycle_owner, owner);
    }
    
    /**
     * Chooses a factory by the colour's kind and applies it to the same object, returning the int
     * it produces. A null colorBase throws before the lookup.
     */
    public static final int createFactory(ColorBase colorBase){
        Intrinsics.checkNotNullParameter(colorBase, "<this>");
        Factories factories = Factories.instance;
        return Factories.forKind(colorBase.getKind()).apply(colorBase);
    }

    /**
     * Maps 0..4 to the next number up and everything else to 0. Example: 2 gives 3, 4 gives 5, and
     * 5 or -1 gives 0, so over 0..5 this equals (i + 1) % 6.
     */
    public static int shiftIndex(int i) {
        switch (i) {
            case 0: return 1;
            case 1: return 2;
            case 2: return 3;
            case 3: return 4;
            case 4: return 5;
            // Any index outside 0..4, including negatives, falls back to 0.
            default: return 0;
        }
    }
    
    /**
     * Throws IllegalArgumentException with lazyMessage as its text when obj is null. The message
     * is a plain string built before the call, not a deferred supplier, so it is built even when
     * obj is not null.
     */
    public static void requireNotNull(Object obj,  String lazyMessage) {
         if (obj == null) {
             throw new IllegalArgumentException(lazyMessage);
         }
    }

    /**
     * Returns a new, empty Gson LinkedTreeMap, a map that keeps keys in insertion order.
     */
    @Override
    public Object createMap() {
        return new LinkedTreeMap<>();
    }

    /**
     * Calls sink.lineTo with x as the first coordinate and 0 as the second.
     */
    public void emitPoint(float x, float y, float z, PointSink sink) {
        sink.lineTo(x, 0.0F);
    }

    /**
     * Returns a completed outcome carrying true, whatever the input.
     */
    @Override
    public Outcome transformResult(Object object) {
        // A cast to Void succeeds only for null, since no Void instance exists; any other object
        // throws ClassCastException before the outcome is built.
        Void tmpInner = (Void)object;
        return Results.completed(true);
    }
}
