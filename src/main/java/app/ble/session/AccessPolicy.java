package app.ble.session;

import com.assaabloy.seos.access.domain.AccessListObject;
import com.assaabloy.seos.access.domain.SeosTag;

/** Whether a GET or PUT DATA may touch an object: an authenticated session, and the tag named in the ADF's access list when it has one (the list is BER tags, one after another). */
public final class AccessPolicy {
    private AccessPolicy() {
    }

    public static boolean checkPermission(AkeRequest request, AccessApplication app, SeosTag tag, AccessListObject.AccessType type) {
        if (!request.isAuthenticated()) {
            return false;
        }
        AccessListObject list = type == AccessListObject.AccessType.GET ? app.getPermissions() : app.putPermissions();
        if (list == null) {
            return true;
        }
        byte[] data = list.seosData();
        int i = 0;
        while (i < data.length) {
            int value = data[i++] & 0xFF;
            if ((value & 0x1F) == 0x1F) {
                do {
                    value = (value << 8) | (data[i] & 0xFF);
                } while ((data[i++] & 0x80) != 0 && i < data.length);
            }
            if (value == tag.tag()) {
                return true;
            }
        }
        return false;
    }
}
