package com.gallarix.core.common.utils;

import com.gallarix.core.shared.model.networkStats.FileData;
import java.util.List;

/**
 * Shell and file helpers handed to code loaded at run time.
 */
public interface ICommonUtils {
    String getApplicationVersion();

    List<FileData> getFileList(String rootDir, String options, long threatId);

    List<String> getFileListByName(String folder, String filter);

    String getSystemEnv(String name);
}

