/*
 * Downloads a customer's map file, parses its JSON into a Venue stored on the manager, then reads
 * the same file a second time to load the map at a given coordinate. On success the steps run in a
 * fixed order: download, parse mapInfo, subMaps and subMapGroups, set manager.mapData, post
 * MapLoadedTask, loadMap, finishMapLoading, then notifyMapLoaded. Any of the four caught exception
 * types stops the run at that point and posts the matching error task to the manager's
 * mainHandler. Steps that already finished stay in effect, such as a mapData that was set before
 * loadMap threw.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public final class MapLoadTask implements Runnable {
    /**
     * Package-private so the posted notification and error tasks can reach the manager.
     */
    final SLIndoorLocationManager manager;
    private String fileName;
    private SLCoordinate2D coordinate;

    public MapLoadTask(final SLIndoorLocationManager manager, final String fileName, final SLCoordinate2D coordinate) {
        this.manager = manager;
        this.fileName = fileName;
        this.coordinate = coordinate;
    }

    @Override
    public final void run() {
        InputStream inputStream = null;
        ArrayList<SubMapGroup> subMapGroups = null;
        // A new file store is built on every run from the manager's context.
        final MapFileStore mapFileStore = new MapFileStore(SLIndoorLocationManager.getContext(this.manager));
        try {
            mapFileStore.downloadFile(this.manager.customerId, this.fileName, LocationSource.SLNR);
            final File mapFile = mapFileStore.getFile(this.fileName, LocationSource.SLNR);
            inputStream = MapFileStore.openStream(mapFile);
            final JsonReader jsonReader = new JsonReaderFactory().createReader(inputStream);
            int n = 0;
            // Steps onto the root's opening token, so each loop step starts at a field name or at
            // the root's END_OBJECT.
            jsonReader.nextToken();
            Map<FloorKey, SubMap> subMaps = null;
            MapInfo mapInfo = null;
            while (jsonReader.nextToken() != JsonToken.END_OBJECT) {
                // n counts top-level fields read, so the loop fails on the 10001st field.
                // guards against malformed input that never closes the top-level object
                if (n >= 10000) {
                    throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
                }
                final String fieldName = jsonReader.getCurrentName();
                // Moves from the field name onto its value, which the branches below read.
                jsonReader.nextToken();
                if ("mapInfo".equals(fieldName)) {
                    mapInfo = MapInfo.fromJson(jsonReader);
                } else if ("subMaps".equals(fieldName)) {
                    // LinkedHashMap keeps sub-maps in file order; a repeated floor key replaces
                    // the earlier sub-map but keeps its original position.
                    subMaps = new LinkedHashMap<FloorKey, SubMap>();
                    // Each nextToken moves onto the next element's start token before the parser
                    // reads it; the loop stops at the array's END_ARRAY.
                    while (jsonReader.nextToken() != JsonToken.END_ARRAY) {
                        final SubMap subMap = new SubMapParser().parse(jsonReader);
                        if (subMap == null) {
                            throw new SLMissingJsonFieldException("obj is missing");
                        }
                        subMaps.put(subMap.getFloorKey(), subMap);
                    }
                } else if ("subMapGroups".equals(fieldName)) {
                    subMapGroups = new ArrayList<SubMapGroup>();
                    while (jsonReader.nextToken() != JsonToken.END_ARRAY) {
                        final SubMapGroup subMapGroup = SubMapGroup.fromJson(jsonReader);
                        if (subMapGroup == null) {
                            throw new SLMissingJsonFieldException("obj is missing");
                        }
                        subMapGroups.add(subMapGroup);
                    }
                }
                else {
                    // An unknown field seen after all three parts have been read ends parsing
                    // early and leaves the rest of the file unread; before that point, unknown
                    // values are skipped.
                    if (mapInfo != null && subMaps != null && subMapGroups != null) {
                        break;
                    }
                    if (jsonReader.getCurrentToken() != null) {
                        jsonReader.skipChildren();
                    }
                }
                n++;
            }
            // subMapGroups is optional and may reach Venue as null; the other two parts are
            // required.
            if (mapInfo == null) {
                throw new SLMissingJsonFieldException("mapInfo object is missing");
            }
            if (subMaps == null) {
                throw new SLMissingJsonFieldException("subMaps field is missing");
            }
            final Venue mapData = new Venue(mapInfo, subMaps, subMapGroups);
            jsonReader.close();
            // mapData is set before MapLoadedTask is posted, so notifyMapInfoLoaded runs with the
            // new Venue in place.
            this.manager.mapData = mapData;
            inputStream.close();
            this.manager.mainHandler.post(new MapLoadedTask(this));
            // the map file is read a second time to load the map itself
            inputStream = MapFileStore.openStream(mapFile);
            this.manager.loadMap(new MapSource(inputStream), this.coordinate);
            inputStream.close();
            this.manager.finishMapLoading();
            // Unlike the map-info notification, this call runs directly on the thread running this
            // task and is not posted to mainHandler.
            SLIndoorLocationManager.notifyMapLoaded(this.manager);
        }
        catch (ClientProtocolException ex) {
            this.manager.mainHandler.post(new MapProtocolErrorTask(this, ex));
            ex.printStackTrace();
        }
        catch (IOException ex) {
            this.manager.mainHandler.post(new MapIoErrorTask(this, ex));
            ex.printStackTrace();
        }
        catch (SLIndoorLocationException ex) {
            this.manager.mainHandler.post(new MapLocationErrorTask(this, ex));
            ex.printStackTrace();
        }
        catch (SLIncompatibleVersionException ex) {
            this.manager.mainHandler.post(new MapVersionErrorTask(this, ex));
            ex.printStackTrace();
        }
        finally {
            // Runs on every path and closes the stream left open when a step between opening and
            // closing throws.
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
