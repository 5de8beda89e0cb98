package co.dorlerio;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/** What AIR loads for this native extension: it hands out the context with the functions. */
public class EnhanceAirExtension implements FREExtension {
    @Override
    public void initialize() {
    }

    @Override
    public FREContext createContext(String contextType) {
        // A new context on each call. contextType is not read, so every type gets the same
        // functions.
        return new EnhanceAirExtensionContext();
    }

    @Override
    public void dispose() {
    }
}
