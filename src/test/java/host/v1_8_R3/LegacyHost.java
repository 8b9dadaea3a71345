package host.v1_8_R3;

import java.io.File;

/** A host whose package ends in v1_8_R3, as a 1.8 server's does. */
public class LegacyHost extends host.Host {
    public LegacyHost(File folder) {
        super(folder);
    }
}
