/*
 * Keeps one process-wide static list of scenarios and answers lookups over it. setScenarios
 * replaces the list and clearScenarios empties it. The list is a plain ArrayList shared by every
 * caller.
 */
package com.ralnevio.documentreader.api.internal.core;

import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.params.OnlineProcessingConfig;
import com.ralnevio.documentreader.api.results.DocumentReaderScenario;

import java.util.ArrayList;
import java.util.List;

/**
 * The scenarios the core reported at init.
 */
public class CoreScenarioUtil {
    private static final List<DocumentReaderScenario> scenarios = new ArrayList<>();

    public static void setScenarios(List<DocumentReaderScenario> list) {
        // Clearing first makes the call a replacement, not an append. A null list throws in addAll
        // after the clear, which leaves the list empty.
        scenarios.clear();
        scenarios.addAll(list);
    }

    public static void clearScenarios() {
        scenarios.clear();
    }

    public static boolean isScenariosExist() {
        return !scenarios.isEmpty();
    }

    /**
     * An empty list gives false.
     */
    public static boolean hasAnyScenarioWithUvTorch() {
        for (DocumentReaderScenario scenario : scenarios)
            if (scenario.uvTorch)
                return true;
        return false;
    }

    /** The scenario named in the process params (those of the online configuration when given). */
    public static DocumentReaderScenario getDefaultScenario(OnlineProcessingConfig config) {
        // The scenario name comes from the online config's process param when both exist.
        // Otherwise it comes from the reader's global process params.
        String name = config != null && config.getProcessParam() != null
                ? config.getProcessParam().scenario : DocumentReader.Instance().processParams().scenario;
        // The first exact, case-sensitive name match wins. The result is null when nothing
        // matches, when the list is empty, or when the name itself is null, since equals(null) is
        // false.
        for (DocumentReaderScenario scenario : scenarios)
            if (scenario.name != null && scenario.name.equals(name))
                return scenario;
        return null;
    }
}
