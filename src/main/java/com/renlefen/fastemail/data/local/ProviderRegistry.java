/*
 * Loads provider settings from the providers.json asset and finds the first provider whose domain
 * patterns match an email address. getInstance builds the shared instance on first use, which
 * reads and parses the file. findProviderForEmail scans providers in list order and returns null
 * when none fits.
 */
package com.renlefen.fastemail.data.local;

import com.google.gson.Gson;
import com.renlefen.fastemail.BaseApplication;
import com.renlefen.fastemail.data.entity.EmptyValues;
import com.renlefen.fastemail.data.entity.ProviderConfigs;
import com.renlefen.fastemail.util.FileUtils;

import java.io.IOException;
import java.util.List;

public class ProviderRegistry {
    public static ProviderRegistry instance;
    public List<ProviderConfigs.Provider> providers = null;

    public ProviderRegistry() {
        String json;
        try {
            json = FileUtils.readAssetFile(
                    BaseApplication.getContext(),
                    "providers.json");
        } catch (IOException e) {
            json = EmptyValues.EMPTY_JSON;
            e.printStackTrace();
        }
        ProviderConfigs configs = new Gson().fromJson(json, ProviderConfigs.class);
        providers = configs.getProviders();
    }

    public static ProviderRegistry getInstance() {
        if (instance == null) {
            instance = new ProviderRegistry();
        }
        return instance;
    }

    public ProviderConfigs.Provider findProviderForEmail(String email) {
        String suffix = email.substring(email.indexOf("@") + 1);
        for (ProviderConfigs.Provider item : providers) {
            if (item.domainMatch == null) {
                continue;
            }
            for (int j = 0; j < item.domainMatch.size(); j++) {
                // Domain patterns carry escaping backslashes that are stripped before matching.
                String regex = item.domainMatch.get(j).replace("\\", "");
                // matches succeeds only when the pattern covers the entire suffix, not just part
                // of it.
                if (suffix.matches(regex)) {
                    return item;
                }
            }
        }
        return null;
    }
}
