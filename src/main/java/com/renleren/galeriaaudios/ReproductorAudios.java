/*
 * Lists the audio clips bundled as raw resources, plays them one at a time and shares the selected
 * clip as a file. On start, CargarAudios reads every R.raw field in the background and builds the
 * full `audios` list (newest first) and the displayed `listaAudios`, and completarLista binds them
 * to the list view. Tapping a row, or using prev and next, goes through selectAudio, which
 * replaces the single MediaPlayer; play then toggles playback and starts a Handler loop that moves
 * the seek bar. Search text runs BusquedaFiltrado, which filters `audios` into a new `listaAudios`
 * and rebinds it. The index `posAudioSelected` always refers to the list currently shown.
 */
package com.renleren.galeriaaudios;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.renleren.galeriaaudios.Auxiliares.AssetsProperties;
import com.renleren.galeriaaudios.Auxiliares.ObjConfiguracionBLL;
import com.renleren.galeriaaudios.AuxiliaresLista.ItemAudio;
import com.renleren.galeriaaudios.AuxiliaresLista.ItemAudiosAdapter;
import com.renleren.galeriaaudios.entidad.Audio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class ReproductorAudios extends AppCompatActivity {
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult;
     * any int works as long as both places use the same one.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1245;
    private ListView listView;
    private TextView txtTitulo, txtDuracionActual, txtDuracionTotal;
    private ItemAudiosAdapter adaptador;
    private ImageButton btnPrev, btnPlay, btnNext, btnShare;
    private SeekBar seekBar;
    /**
     * Index into `listaAudios`, the list currently shown and possibly filtered, not into `audios`;
     * completarLista sets it to -1 when a filter hides the selected audio.
     */
    private int posAudioSelected;
    /**
     * Kept apart from the index because the index moves when the list is filtered; completarLista
     * finds the new position by comparing this reference.
     */
    private Audio audioSeleccionado;
    private ArrayList<ItemAudio> listaAudios;
    /**
     * Full sorted list built once by CargarAudios; every search filters this list, so clearing a
     * search restores all entries.
     */
    private ArrayList<Audio> audios;
    private SearchView searchView;
    private BusquedaFiltrado busqueda;

    /**
     * At most one player exists at a time, because selectAudio stops and releases the old one
     * before creating the next.
     */
    private MediaPlayer mediaPlayer = null;
    private Handler mSeekbarUpdateHandler = new Handler();
    /**
     * Reposts itself every 100 ms, and only removeCallbacks in pausarReproduccion stops it. Seek
     * bar progress and getCurrentPosition are both in milliseconds, so a 30 s clip gives about 300
     * updates across the bar.
     */
    private Runnable mUpdateSeekbar = new Runnable() {
        @Override
        public void run() {
            if(mediaPlayer!=null) {
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                txtDuracionActual.setText(Audio.duracionFormateada(mediaPlayer.getCurrentPosition()));
            }

            // Reposted even when there is no player, so the loop keeps running until it is
            // explicitly removed.
            mSeekbarUpdateHandler.postDelayed(this, 100);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reproductor);
        iniciarPublicidad();
        inicializarComponentes();
        mostrarDialogPuntuacion();
    }

    /**
     * Pausing here also removes the seek-bar loop, so neither playback nor UI updates continue
     * while the screen is hidden.
     */
    protected void onPause() {
        super.onPause();
        System.out.println("onPause");
        pausarReproduccion();
    }

    /**
     * Views and listeners are wired first and the loader is started last, so listView exists when
     * onPostExecute calls completarLista.
     */
    private void inicializarComponentes() {
        inicializarToolbar();
        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list may be empty or being replaced by a background task, so a click is only
                // accepted when the position points to a real item.
                if(listaAudios!=null && position>=0 && position<listaAudios.size() && listaAudios.get(position)!=null) {
                    posAudioSelected=position;
                    selectAudio();
                }
            }
        });

        txtTitulo=findViewById(R.id.txtTitulo);

        btnPrev=findViewById(R.id.btnPrev);
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prev();
            }
        });

        btnPlay=findViewById(R.id.btnPlay);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play();
            }
        });

        btnNext=findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next();
            }
        });

        btnShare=findViewById(R.id.btnShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                compartirCancion();
            }
        });

        seekBar=findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress from the update loop also fires this callback with fromUser false;
                // ignoring those calls keeps each tick from seeking the player to where it already
                // is.
                if(fromUser && mediaPlayer!=null) {
                    mediaPlayer.seekTo(progress);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        txtDuracionActual=findViewById(R.id.txtDuracionActual);
        txtDuracionTotal=findViewById(R.id.txtDuracionTotal);
        // Runs off the main thread because building the list creates a MediaPlayer for each
        // resource to read its duration.
        new CargarAudios().execute();
    }
    /**
     * Builds `audios` and `listaAudios` on a worker thread, then binds them on the main thread in
     * onPostExecute.
     */
    class CargarAudios extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: " + String.valueOf(getClass()));
            // While loading, clicks and selectAudio see an empty list rather than stale items.
            listaAudios = new ArrayList<>();
        }
        @Override
        protected Void doInBackground(Void... params) {
            // Both activity fields are assigned from the worker thread; they are only read by
            // completarLista after onPostExecute returns to the main thread.
            audios = obtenerAudios();
            listaAudios = listadoAItemAudio(audios);
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + String.valueOf(getClass()));
            super.onPostExecute(aVoid);
            completarLista();
        }

        /**
         * Each raw resource becomes an Audio with id, title, duration in ms and date. If the id
         * was read but a later step throws, the entry is still added with whatever was set so far,
         * for example the raw entry name with duration 0.
         */
        private ArrayList<Audio> obtenerAudios() {
            Field[] ID_Fields = listaFiles();
            ArrayList<Audio> arrayList = new ArrayList<>();

            if (ID_Fields == null)
                return arrayList;

            for (int i = 0; i < ID_Fields.length; i++) {
                String name = null;
                int resId = -1;
                int duration = 0;
                Date date = null;
                try {
                    Field field = ID_Fields[i];
                    // The fields are static, so the object argument is ignored.
                    resId = field.getInt(field);
                    name = getResources().getResourceEntryName(resId);
                    duration = getDurationLength(resId);
                    // Dated resource names carry the title after "__date__"; "niin" stands for ñ
                    date = getDateFromRaw(resId);
                    // Example: entry "date__05_03_2020__date__mi_cancion" gives the date 5 Mar
                    // 2020 and the title "mi_cancion", which becomes "Mi cancion" below. When the
                    // date can't be parsed it stays null and the whole entry name is kept as the
                    // title.
                    if (date != null)
                        name = name.split("__date__")[1];
                    name = name.replace("niin", "ñ");
                    name = name.replace("_", " ");
                    // Only the first letter is capitalised; a one-character title is left
                    // unchanged.
                    if (name.length() > 1)
                        name = name.substring(0, 1).toUpperCase() + name.substring(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only entries whose resource id was read successfully are added.
                if (resId > 0) {
                    Audio objeto = new Audio(resId, name, duration, date);
                    arrayList.add(objeto);
                }
            }
            // Sorted newest date first; listadoAItemAudio relies on index 0 holding the newest
            // date.
            Collections.sort(arrayList, new Comparator<Audio>() {
                public int compare(final Audio object1, final Audio object2) {
                    return object2.getFecha().compareTo(object1.getFecha());
                }
            });
            return arrayList;
        }
        private Field[] listaFiles() {
            // Every public static field of R.raw, one for each bundled raw resource.
            return R.raw.class.getFields();
        }
    }

    /**
     * Reads the item at posAudioSelected, updates the title and the adapter highlight, and builds
     * a new stopped player for it. It does not start playback; prev and next call play right after
     * it. An out-of-range index does nothing.
     */
    private void selectAudio() {
        System.out.println("Select Audio: " + posAudioSelected);
        Audio audio = null;
        if(listaAudios.size()>0 && posAudioSelected>=0 && posAudioSelected<listaAudios.size()) {
            audio = listaAudios.get(posAudioSelected).getAudio();
        }
        if (audio != null) {
            System.out.println("audio != null: " + audio.getNombre());
            audioSeleccionado = audio;
            txtTitulo.setText(audio.getNombre());

            adaptador.setPosSelected(posAudioSelected);
            adaptador.notifyDataSetChanged();

            try {
                // The previous player is stopped and released before the field is replaced, so two
                // tracks don't sound at once.
                if(mediaPlayer != null) {
                    System.out.println("soundPlayer.stop()");
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    System.out.println("soundPlayer.stopedd");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // create returns an already prepared player, so getDuration is valid on the next
            // lines.
            mediaPlayer = MediaPlayer.create(this, audio.getResId());
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    System.out.println("MediaPlayer.OnErrorListener()");
                    // On error the same position is selected again, which builds a fresh player.
                    // Returning false makes MediaPlayer also call its completion listener.
                    selectAudio();
                    return false;
                }
            });

            // The maximum is set in milliseconds, the unit the update loop and seekTo use, so
            // progress maps directly to playback position.
            seekBar.setMax(mediaPlayer.getDuration());
            txtDuracionTotal.setText(audio.duracionFormateada());

            System.out.println("audio.duracionFormateada(): "+audio.duracionFormateada());

            // The new player is not playing, so the button shows the play icon.
            btnPlay.setImageResource(R.drawable.play);

            listView.smoothScrollToPosition(posAudioSelected);
        }
    }
    /**
     * Toggles playback: pauses when playing; otherwise starts playback, switches the icon and
     * starts the seek-bar loop at once, since the delay is 0.
     */
    private void play() {
        System.out.println("Play");
        if(mediaPlayer!=null) {
            System.out.println("mediaPlayer!=null");
            if(mediaPlayer.isPlaying()) {
                System.out.println("pausarReproduccion");
                pausarReproduccion();
            } else {
                System.out.println("mediaPlayer.start();");
                mediaPlayer.start();
                btnPlay.setImageResource(R.drawable.pause);
                mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
            }
        } else {
            Toast.makeText(getApplicationContext(), "Por Favor, Seleccione un Audio.", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Needs an existing player, meaning a track was selected. It wraps to the end: at index 0 with
     * 5 items it goes to 4. play() then starts the stopped player that selectAudio built.
     */
    private void prev() {
        if(mediaPlayer!=null) {
            if ((posAudioSelected - 1) < 0)
                posAudioSelected = listaAudios.size() - 1;
            else
                posAudioSelected--;
            selectAudio();
            play();
        } else {
            Toast.makeText(getApplicationContext(), "Por Favor, Seleccione un Audio.", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Wraps to the start: at index 4 with 5 items it goes to 0. After a filter hid the selection
     * the index is -1, so next selects item 0.
     */
    private void next() {
        if(mediaPlayer!=null) {
            if ((posAudioSelected + 1) >= listaAudios.size())
                posAudioSelected = 0;
            else
                posAudioSelected++;
            selectAudio();
            play();
        } else {
            Toast.makeText(getApplicationContext(), "Por Favor, Seleccione un Audio.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    compartirCancionSub();
            }
            break;
        }
    }
    /**
     * Sharing needs a selected track. The runtime permission check applies only from API 23; below
     * that the manifest permission is used as is.
     */
    private void compartirCancion() {
        if(mediaPlayer!=null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                } else {
                    compartirCancionSub();
                }
            } else {
                compartirCancionSub();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Por Favor, Seleccione el Audio que desea Compartir.", Toast.LENGTH_LONG).show();
        }
    }
    public void compartirCancionSub() {
        try {
            Audio audio = audioSeleccionado;
            if (audio != null) {
                File dest = obtenerArchivoDescarga(audio.getNombre() + ".mp3");
                System.out.println("dest: " + dest);
                InputStream in = getResources().openRawResource(audio.getResId());
                OutputStream out = null;
                try {
                    out = new FileOutputStream(dest);
                    byte[] buff = new byte[1024];
                    int len;
                    while ((len = in.read(buff, 0, buff.length)) != -1) {
                        out.write(buff, 0, len);
                    }
                } catch (Exception e) {
                    // A failed copy is not shared.
                    e.printStackTrace();
                    return;
                } finally {
                    // The finally block closes both streams on success and also on the early
                    // return above.
                    in.close();
                    if (out != null)
                        out.close();
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(dest));
                intent.setType("audio/*");
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The folder is the app name with its spaces removed, under the external storage root. mkdirs
     * does nothing when the folder already exists, and its result is not checked.
     */
    private File obtenerArchivoDescarga(String nombre) {
        String carpeta = getResources().getString(R.string.app_name).replace(" ","");
        File ruta = Environment.getExternalStorageDirectory();
        File directorio = new File(ruta,carpeta);
        directorio.mkdirs();
        return new File(directorio, nombre);
    }

    private void inicializarToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);
    }

    /**
     * Loads the banner ad. The max_ad_content_rating extra is sent unless the resource string is
     * "No", compared ignoring case.
     */
    private void iniciarPublicidad() {
        AdView mAdView = findViewById(R.id.adView);

        Bundle extras = new Bundle();
        String contentRatingValue = getResources().getString(R.string.max_ad_content_rating);
        if(contentRatingValue!=null && !contentRatingValue.equalsIgnoreCase("No"))
            extras.putString("max_ad_content_rating", contentRatingValue);

        AdRequest adRequest = new AdRequest.Builder()
            .addTestDevice("YOUR_TEST_DEVICE_ID")
            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
            .build();
        mAdView.loadAd(adRequest);
    }
    /**
     * Temporary player used only to read the duration in ms; it is released right away so no extra
     * player stays open. Called once per resource from the loader thread.
     */
    private int getDurationLength(int resId) {
        MediaPlayer mPlayer = MediaPlayer.create(this, resId);
        int duration = mPlayer.getDuration();
        mPlayer.release();
        return duration;
    }
    /**
     * Takes the text before "__date__", removes the "date__" prefix and parses it as
     * day_month_year; any failure returns null.
     */
    private Date getDateFromRaw(int resId) {
        Date result = null;
        String formatPattern = "dd_MM_yyyy";
        try {
            String name = getResources().getResourceEntryName(resId);
            String dateRaw = name.split("__date__")[0].replace("date__","");
            result = new SimpleDateFormat(formatPattern).parse(dateRaw);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Called after every load or search. It builds a new adapter for the current list and
     * recomputes the selected index.
     */
    private void completarLista() {
        adaptador=new ItemAudiosAdapter(this, listaAudios);
        listView.setAdapter(adaptador);
        // The selected audio keeps its place in the new list, or -1 when the filter leaves it out.
        if(audioSeleccionado!=null) {
            posAudioSelected = -1;
            // Reference comparison works because each ItemAudio wraps the same Audio objects held
            // in `audios`.
            for(int i=0; i<listaAudios.size(); i++)
                if(listaAudios.get(i).getAudio()==audioSeleccionado)
                    posAudioSelected = i;
        }
    }
    /**
     * Wraps each Audio in an ItemAudio and flags every entry whose date equals the first entry's
     * date. With dates [10 May, 10 May, 3 May], the first two are flagged. The input must be
     * sorted newest first; for a filtered list the flag marks the newest among the matches.
     */
    public ArrayList<ItemAudio> listadoAItemAudio(ArrayList<Audio> audios) {
        ArrayList<ItemAudio> items = new ArrayList<ItemAudio>();
        Date fechaMayor = null;
        // The first date must be later than the epoch, otherwise no entry is flagged.
        if(audios.size()>0 && audios.get(0).getFecha().compareTo(new Date(0))>0)
            fechaMayor = audios.get(0).getFecha();
        for(int i=0; i<audios.size();i++) {
            if(audios==null || audios.get(i)==null)
                continue;
            int resId = audios.get(i).getResId();
            String nombre = audios.get(i).getNombre();
            int duracion = audios.get(i).getDuracion();
            // Exact millisecond comparison; parsed dates carry no time of day, so entries from the
            // same day compare equal.
            boolean esHoy = (fechaMayor!=null && fechaMayor.compareTo(audios.get(i).getFecha())==0);
            Audio audio = audios.get(i);
            ItemAudio itemAudio = new ItemAudio(resId, nombre, duracion, esHoy, audio);
            items.add(itemAudio);
        }
        return items;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_principal, menu);

        MenuItem items = menu.findItem(R.id.search);
        searchView = (SearchView)MenuItemCompat.getActionView(items);
        // Each submit or text change starts a new filter task; returning false leaves the
        // SearchView's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {
                busqueda = new BusquedaFiltrado(query);
                busqueda.execute();
                return false;
            }
            public boolean onQueryTextChange(String newText) {
                busqueda = new BusquedaFiltrado(newText);
                busqueda.execute();
                return false;
            }
        });
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Shares the store link as plain text, and only when some app can handle the intent.
        // Exceptions from building the link are swallowed.
        if(item.getItemId()==R.id.compartirApp) {
            try {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                String shareBody = AssetsProperties.getUrlPlayStore(this);
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);

                if (intent.resolveActivity(getPackageManager()) != null)
                    startActivity(Intent.createChooser(intent, "Share Aplication"));
            } catch(Exception e) {}
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps the audios whose title contains the query, ignoring case. An empty query matches every
     * title, so clearing the search restores the full list.
     */
    class BusquedaFiltrado extends AsyncTask<Void, Void, Void> {
        private String filtro;
        public BusquedaFiltrado(String filtro) {
            this.filtro=filtro;
        }
        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: " + String.valueOf(getClass()));
            // As in CargarAudios, the shown list is empty until onPostExecute rebinds it.
            listaAudios = new ArrayList<>();
        }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                ArrayList<Audio> list = new ArrayList<Audio>();
                filtro = filtro.toLowerCase();
                for (int i = 0; i < audios.size(); i++) {
                    Audio audio = audios.get(i);
                    if (audio != null && audio.getNombre()!=null) {
                        if (audio.getNombre().toLowerCase().contains(filtro))
                            list.add(audio);
                    }
                }
                // If anything above throws, `listaAudios` stays the empty list set in
                // onPreExecute.
                listaAudios = listadoAItemAudio(list);
            } catch (Exception e) {}
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + String.valueOf(getClass()));
            super.onPostExecute(aVoid);
            completarLista();
        }
    }
    /**
     * Adds one use to the counter kept under the files directory, then reads it back; the survey
     * appears only when the count is exactly 2. Both dialogs are not cancelable, so a button must
     * be chosen. "Si" in the second dialog opens the store link.
     */
    private void mostrarDialogPuntuacion() {
        ObjConfiguracionBLL.addUso(getFilesDir());
        int cantidadUsos = ObjConfiguracionBLL.getUso(getFilesDir());
        System.out.println("USOOOO: " + cantidadUsos);
        if(cantidadUsos==2) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ReproductorAudios.this);
            String appName = getResources().getString(R.string.app_name);
            builder.setTitle("Encuesta Sobre Nuestra App");
            builder.setMessage("¿Estas disfrutando de "+appName+"?");
            builder.setCancelable(false);
            builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(ReproductorAudios.this);
                    builder2.setTitle("Valora Nuestra App");
                    builder2.setMessage("¿Te gustaria valorar Nuestra App? Gracias por tu Apoyo!");
                    builder2.setCancelable(false);
                    builder2.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AssetsProperties.getUrlPlayStore(ReproductorAudios.this))));
                            } catch(IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    builder2.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder2.show();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }
    }
    /**
     * Only a playing player is paused; pausing also removes the seek-bar loop so it stops
     * reposting.
     */
    private void pausarReproduccion() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            btnPlay.setImageResource(R.drawable.play);
            mSeekbarUpdateHandler.removeCallbacks(mUpdateSeekbar);
        }
    }
    /**
     * Back first collapses an open search view. Otherwise it pauses playback and leaves the
     * screen. Returning true marks the key as handled here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (searchView != null) {
                if (!searchView.isIconified()) {
                    searchView.setIconified(true);
                    searchView.onActionViewCollapsed();
                } else {
                    pausarReproduccion();
                    super.onBackPressed();
                }
            } else {
                pausarReproduccion();
                super.onBackPressed();
            }
            return (true);
        }
        return (super.onKeyDown(keyCode, event));
    }
}
