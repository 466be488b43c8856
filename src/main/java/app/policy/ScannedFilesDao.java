/*
 * Abstract access type for ScannedFilesModel records: insert one, read them all, or look one up by
 * path.
 */
package app.policy;

import com.gallarix.core.model.ScannedFilesModel;

import java.util.List;

public abstract class ScannedFilesDao {
    public abstract void insert(com.gallarix.core.model.ScannedFilesModel t);

    public abstract List<ScannedFilesModel> getAll();

    public abstract ScannedFilesModel findByPath(String path);
}
