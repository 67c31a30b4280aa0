package com.ralnevio.documentreader.api;

import android.content.Context;
import android.media.Image;
import android.nfc.tech.IsoDep;
import android.view.View;
import com.ralnevio.documentreader.api.completions.ICheckDatabaseUpdate;
import com.ralnevio.documentreader.api.completions.ICreatePersonCompletion;
import com.ralnevio.documentreader.api.completions.IDocumentReaderCompletion;
import com.ralnevio.documentreader.api.completions.IDocumentReaderFinalizePackage;
import com.ralnevio.documentreader.api.completions.IDocumentReaderInitCompletion;
import com.ralnevio.documentreader.api.completions.IDocumentReaderPrepareCompletion;
import com.ralnevio.documentreader.api.completions.IDocumentReaderPrepareDbCompletion;
import com.ralnevio.documentreader.api.completions.IVideoEncoderCompletion;
import com.ralnevio.documentreader.api.completions.rfid.IRfidCompletion;
import com.ralnevio.documentreader.api.completions.rfid.IRfidReaderCompletion;
import com.ralnevio.documentreader.api.completions.rfid.IRfidReaderRequest;
import com.ralnevio.documentreader.api.completions.rfid.ITccParamsCompletion;
import com.ralnevio.documentreader.api.config.RecognizeConfig;
import com.ralnevio.documentreader.api.config.RfidConfig;
import com.ralnevio.documentreader.api.config.ScannerConfig;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;
import com.ralnevio.documentreader.api.params.BleDeviceConfig;
import com.ralnevio.documentreader.api.params.DocReaderConfig;
import com.ralnevio.documentreader.api.params.Functionality;
import com.ralnevio.documentreader.api.params.ParamsCustomization;
import com.ralnevio.documentreader.api.params.ProcessParam;
import com.ralnevio.documentreader.api.params.RfidScenario;
import com.ralnevio.documentreader.api.params.face.FaceImage;
import com.ralnevio.documentreader.api.params.rfid.PKDCertificate;
import com.ralnevio.documentreader.api.params.rfid.TccParams;
import java.util.List;

/**
 * The reader's public operations, as DocumentReader implements them.
 */
interface IDocumentReader {
    ProcessParam processParams();

    License license();

    ParamsCustomization customization();

    Functionality functionality();

    RfidScenario rfidScenario();

    boolean isReady();

    String getStatus();

    boolean isRFIDAvailableForUse();

    boolean isAuthenticatorRFIDAvailableForUse();

    boolean isAuthenticatorAvailableForUse();

    void initializeReader(Context context, BleDeviceConfig config, IDocumentReaderInitCompletion callback);

    void initializeReader(Context context, DocReaderConfig docReaderConfig, IDocumentReaderInitCompletion callback);

    void startNewSession();

    void finalizePackage(IDocumentReaderFinalizePackage completion);

    void endBackendTransaction();

    void startNewPage();

    void recognize(RecognizeConfig recognizeConfig, IDocumentReaderCompletion completion);

    void recognize(Context context, RecognizeConfig recognizeConfig, IDocumentReaderCompletion completion);

    void recognizeImage(Image image, IDocumentReaderCompletion completion);

    void startScanner(Context context, ScannerConfig scannerConfig, IDocumentReaderCompletion onScannerCompletion);

    void showScanner(Context context, ScannerConfig scannerConfig, IDocumentReaderCompletion onScannerCompletion);

    void stopScanner(Context context);

    void readRFID(IsoDep isoDep, IRfidCompletion onRfidRequest);

    void readRFID(IUniversalNfcTag tag, IRfidCompletion rfidCompletion);

    void readRFID(IsoDep isoDep, IRfidCompletion onRfidRequest, IRfidReaderRequest rfidReaderRequest);

    void readRFID(IUniversalNfcTag tag, IRfidCompletion rfidCompletion, IRfidReaderRequest rfidReaderRequest);

    void startRFIDReader(Context context, IRfidReaderCompletion onRfidCompletion);

    void startRFIDReader(Context context, RfidConfig rfidConfig, IRfidReaderCompletion onRfidCompletion);

    void startRFIDReader(Context context, IRfidReaderCompletion onRfidCompletion, IRfidReaderRequest onRfidRequest);

    void startRFIDReader(Context context, RfidConfig rfidConfig, IRfidReaderCompletion onRfidCompletion, IRfidReaderRequest onRfidRequest);

    void stopRFIDReader(Context context);

    void checkDatabaseUpdate(Context context, String urlToDB, ICheckDatabaseUpdate callback);

    void prepareDatabase(Context context, String urlToDB, IDocumentReaderPrepareDbCompletion callback);

    void prepareDatabase(Context context, String urlToDB, IDocumentReaderPrepareCompletion callback);

    boolean removeDatabase(Context context);

    void runAutoUpdate(Context context, String urlToDB, IDocumentReaderPrepareCompletion callback);

    void runAutoUpdate(Context context, String urlToDB, IDocumentReaderPrepareDbCompletion callback);

    boolean cancelDBUpdate(Context context);

    void setEnableCoreLogs(Boolean enableCoreLogs);

    void addPKDCertificates(List<PKDCertificate> certificates);

    void clearPKDCertificates();

    void createPerson(List<FaceImage> faceImages, ICreatePersonCompletion callback);

    void deinitializeReader();

    void resetConfiguration();

    void setVideoEncoderCompletion(IVideoEncoderCompletion videoEncoderCompletion);

    void setOnClickListener(View.OnClickListener onClickListener);

    String getVideoCaptureSessionId();

    void setTccParams(TccParams params, ITccParamsCompletion completion);

    void setLocale(String locale);

    String getLocale();
}
