package jalvivia.sdk.dao;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * The printers table (Room DAO; PrintersModel_Impl holds the SQL)
 */
public interface PrintersModel {
    long insert(PrinterEntity item);

    void delete(PrinterEntity item);

    void update(PrinterEntity item);

    /** Makes the printer with this id the current one */
    void setDefault(int id);

    void storeLastPrintParam(String name, String pageName, boolean useDithering);

    List<PrinterEntity> getAll();

    PrinterEntity getById(int id);

    PrinterEntity getByName(String name);

    /** The current printer */
    PrinterEntity getDefault();

    LiveData<List<PrinterEntity>> getAllLive();

    PrinterEntity getByUsbParam(String pid, String vid);
}
