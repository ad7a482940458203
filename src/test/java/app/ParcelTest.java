/*
 * Round-trips request objects and a response item through an Android Parcel under Robolectric.
 * Each request is first parsed from a wire JSON message with the app's Gson setup, then parcelled.
 * Equality is judged by the JSON of the @Expose fields, so only fields marked for the wire must
 * survive. A trailing int checks that reading consumed exactly the bytes written.
 */
package app;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import app.animation.CreateDataResponse;
import app.frame.model.RequestMessage;
import app.gson.GsonFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velsano.cloud.ApexMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

    /** Parcels the value with a marker after it, as a Bundle does, and checks both read back. */
    public static void assertReadsBack(Parcelable value) {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(value, 0);
        // The marker follows the value; if the value's reader takes more or fewer bytes than its
        // writer wrote, the readInt below returns something other than 77.
        parcel.writeInt(77);
        // Rewind so reading starts at the value, not after the marker.
        parcel.setDataPosition(0);
        Parcelable read = parcel.readParcelable(ParcelTest.class.getClassLoader());
        assertEquals(value.getClass(), read.getClass());
        // what crosses the wire crosses a Parcel; protocolPackageType is meant to stay behind
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        assertEquals(gson.toJson(value), gson.toJson(read));
        assertEquals(77, parcel.readInt());
        parcel.recycle();
    }

    @Test
    public void requestsAndResponseItemsReadBackWhatTheyWrote() {
        String[] messages = {
                "{\"requestId\":20,\"protocolType\":\"IAnimation.createComponent\",\"data\":[{\"type\":\"color\","
                        + "\"source\":{\"width\":50,\"height\":40,\"color\":\"FF00FF00\"},\"visible\":1}]}",
                "{\"requestId\":34,\"protocolType\":\"IAnimation.fillRect\",\"data\":{\"objectId\":1,\"argb\":\"FF0000FF\"}}",
                "{\"requestId\":40,\"protocolType\":\"IAnimation.animate\",\"data\":{\"actionItem\":[{\"objectId\":2,"
                        + "\"action\":\"translateX\",\"duration\":900,\"param\":{\"sx1\":60,\"sy1\":5,\"dx1\":150,\"repeat\":2}}]}}",
                "{\"requestId\":43,\"protocolType\":\"IAnimation.closeAnimation\",\"data\":{\"animateId\":42}}",
        };
        for (String message : messages) {
            // Each message parses to a RequestMessage, and its getRequest holds the typed data
            // that is parcelled.
            assertReadsBack(((RequestMessage) GsonFactory.createGsonWithMessages().fromJson(message, ApexMessage.class)).getRequest());
        }
        // A response item is built directly from three ints, since it has no wire JSON to start
        // from.
        assertReadsBack(new CreateDataResponse.DataItem(7, 30, 20));
    }
}
