/*
 * Robolectric shadow of Geocoder that reports it as present and answers every reverse lookup with
 * exactly one Address, whatever max asks for, whose locality is the city of the seeded "orgs" row
 * nearest the point.
 */
package testutil;

import android.location.Address;
import android.location.Geocoder;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/** The device's geocoder in the host: names a fix's place as the city of the nearest seeded organisation. */
@Implements(Geocoder.class)
public class SeedGeocoder {
    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int max) {
        // Nearness is plain Euclidean distance in degrees. For a fix at (30.0, 120.0), an org at
        // (30.1, 120.0) scores 0.1 and beats one at (29.0, 120.5), which scores about 1.12. An
        // empty orgs table makes Collections.min throw.
        JSONObject nearest = Collections.min(TestServer.start().store().table("orgs"), Comparator.comparingDouble(
                o -> Math.hypot(o.getDoubleValue("latitude") - latitude, o.getDoubleValue("longitude") - longitude)));
        Address address = new Address(Locale.CHINA);
        address.setLocality(nearest.getString("city"));
        return Collections.singletonList(address);
    }
}
