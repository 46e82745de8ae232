/*
 * Launches the app's launcher activity under Robolectric and drives it as a user would, checking
 * the listed clips, playback, stepping, seeking, search, sharing, the launch survey, back handling
 * and the ad request. prepararHost registers each raw clip's duration and records every
 * MediaPlayer the app creates in jugadores, so the last entry is taken as the active player. Each
 * test must call iniciar first, since it sets controlador and actividad, which vista and the other
 * helpers read. The helpers idle the main looper after each action so posted work has run before
 * the assertions.
 */
package com.renleren.galeriaaudios;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReproductorAudiosTest {
    /**
     * Toast text the app shows when play, previous or next is pressed with no clip selected.
     */
    private static final String SELECCIONE = "Por Favor, Seleccione un Audio.";
    /**
     * Filled in creation order by the create listener and never emptied during a test, so released
     * players stay here and can be checked for the END state.
     */
    private final List<MediaPlayer> jugadores = new ArrayList<>();
    /**
     * Kept so tests can pause, resume or destroy the activity through its lifecycle.
     */
    private ActivityController<? extends Activity> controlador;
    private ReproductorAudios actividad;

    @Before
    public void prepararHost() {
        // As a device would: each clip's duration comes from its decoder, and tasks finish in order.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // The first two names carry the same, newest date and the third an older one, which sets
        // the expected order; 3725000 ms is 1 h 2 min 5 s, so it checks the hours field, shown as
        // 01:02:05.
        duracion(R.raw.date__10_12_2026__date__cancion_de_cuna, 75000);
        duracion(R.raw.date__10_12_2026__date__el_niniino_y_el_mar, 3725000);
        duracion(R.raw.date__05_03_2018__date__audio_antiguo, 2000);
        duracion(R.raw.sin_fecha, 4000);
        // Must be set before iniciar, because the app creates its players while loading the list.
        ShadowMediaPlayer.setCreateListener((jugador, sombra) -> jugadores.add(jugador));
    }

    /**
     * Media info is keyed by the android.resource URI built from package and resource id, so it
     * only applies if the app opens the same URI; the zero is the preparation delay, so prepare
     * completes at once.
     */
    private static void duracion(int resId, int ms) {
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://com.renleren.galeriaaudios/" + resId),
                new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    /** Starts the manifest's launcher activity, as the home screen does. */
    private ReproductorAudios iniciar() throws Exception {
        // Resolving the activity from the manifest makes the test follow whatever is declared as
        // launcher; the cast below fails if that is not ReproductorAudios.
        Intent lanzar = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.renleren.galeriaaudios");
        Class<? extends Activity> clase =
                Class.forName(lanzar.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start and resume and makes the window visible; idling afterwards
        // runs work the activity posted meanwhile.
        controlador = Robolectric.buildActivity(clase, lanzar).setup();
        shadowOf(getMainLooper()).idle();
        actividad = (ReproductorAudios) controlador.get();
        return actividad;
    }

    private <T extends View> T vista(int id) {
        return actividad.findViewById(id);
    }

    /**
     * Builds a fresh row with no view to recycle, so it reflects the adapter's current data and
     * filter rather than what is on screen.
     */
    private View fila(int posicion) {
        ListView lista = vista(R.id.listView);
        return lista.getAdapter().getView(posicion, null, lista);
    }

    private static String texto(View fila, int id) {
        return ((TextView) fila.findViewById(id)).getText().toString();
    }

    /**
     * Walks only the adapter's current count, so under a search filter it lists just the matching
     * titles.
     */
    private List<String> titulos() {
        ListView lista = vista(R.id.listView);
        List<String> titulos = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++)
            titulos.add(texto(fila(i), R.id.txtNombre));
        return titulos;
    }

    private void seleccionar(int posicion) {
        ListView lista = vista(R.id.listView);
        // Position and id are both passed as posicion, so the click listener gets the same row
        // that fila builds.
        lista.performItemClick(fila(posicion), posicion, posicion);
        shadowOf(getMainLooper()).idle();
    }

    private void pulsar(int id) {
        vista(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * A row with no typeface counts as not bold; bold marks the selected clip.
     */
    private static boolean negrita(View fila) {
        Typeface letra = ((TextView) fila.findViewById(R.id.txtNombre)).getTypeface();
        return letra != null && letra.getStyle() == Typeface.BOLD;
    }

    /**
     * Compares by the resource id Robolectric recorded when the drawable was made, e.g.
     * R.drawable.play against R.drawable.pause.
     */
    private int icono(int id) {
        return shadowOf(((ImageButton) vista(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Throws IndexOutOfBoundsException if the app has created no player yet.
     */
    private MediaPlayer jugadorActual() {
        return jugadores.get(jugadores.size() - 1);
    }

    private SearchView abrirBusqueda() {
        Toolbar toolbar = vista(R.id.toolbar);
        SearchView busqueda = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        // Clicking the search icon expands the view, which the tests read as isIconified() being
        // false.
        busqueda.findViewById(R.id.search_button).performClick();
        return busqueda;
    }

    @Test
    public void iniciaYListaLosAudiosDeRaw() throws Exception {
        iniciar();

        // Expected titles and their durations by index: 75000 ms reads 01:15, 3725000 ms 01:02:05,
        // 2000 ms 00:02, 4000 ms 00:04.
        List<String> orden = Arrays.asList("Cancion de cuna", "El niño y el mar", "Audio antiguo", "Sin fecha");
        List<String> duraciones = Arrays.asList("01:15", "01:02:05", "00:02", "00:04");
        List<String> titulos = titulos();
        // Both clips of the newest date come first, in either order, each marked as new.
        assertEquals(new HashSet<>(orden.subList(0, 2)), new HashSet<>(titulos.subList(0, 2)));
        assertEquals(orden.subList(2, 4), titulos.subList(2, 4));
        for (int i = 0; i < 4; i++) {
            // The duration is looked up by title because the first two rows may come in either
            // order.
            assertEquals(duraciones.get(orden.indexOf(titulos.get(i))), texto(fila(i), R.id.txtDuracion));
            assertEquals(i < 2 ? View.VISIBLE : View.GONE, fila(i).findViewById(R.id.imgNuevo).getVisibility());
        }
        assertNotNull(actividad.getSupportActionBar());
        // The players that only read the durations are released.
        assertEquals(4, jugadores.size());
        for (MediaPlayer jugador : jugadores)
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(jugador).getState());
    }

    @Test
    public void seleccionarMuestraElAudioYUnErrorLoVuelveASeleccionar() throws Exception {
        iniciar();
        // Index 2 is always Audio antiguo, since only the first two rows can swap.
        seleccionar(2);

        assertEquals("Audio antiguo", ((TextView) vista(R.id.txtTitulo)).getText().toString());
        assertTrue(negrita(fila(2)));
        assertFalse(negrita(fila(1)));
        // The bar's maximum is the clip's 2000 ms, as registered in prepararHost.
        assertEquals(2000, ((SeekBar) vista(R.id.seekBar)).getMax());
        assertEquals("00:02", ((TextView) vista(R.id.txtDuracionTotal)).getText().toString());
        assertEquals(R.drawable.play, icono(R.id.btnPlay));
        // The list must have scrolled smoothly to the selected row.
        assertEquals(2, shadowOf((ListView) vista(R.id.listView)).getSmoothScrolledPosition());

        MediaPlayer fallido = jugadorActual();
        // An error on the active player makes the app create another player for the same clip,
        // shown by its 2000 ms duration.
        shadowOf(fallido).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertTrue(jugadorActual() != fallido);
        assertEquals(2000, jugadorActual().getDuration());
        // Selecting another clip releases the player left behind.
        MediaPlayer anterior = jugadorActual();
        seleccionar(3);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(anterior).getState());
    }

    @Test
    public void playPausaYSinAudioAvisa() throws Exception {
        iniciar();
        pulsar(R.id.btnPlay);
        assertEquals(SELECCIONE, ShadowToast.getTextOfLatestToast());

        seleccionar(3);
        pulsar(R.id.btnPlay);
        // With a clip selected, play starts the current player and swaps the icon to pause.
        assertTrue(jugadorActual().isPlaying());
        assertEquals(R.drawable.pause, icono(R.id.btnPlay));
        // Advancing the looper clock by 1.5 s runs the progress updates; the test only requires
        // that at least one second has reached the bar and label.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(((SeekBar) vista(R.id.seekBar)).getProgress() >= 1000);
        assertEquals("00:01", ((TextView) vista(R.id.txtDuracionActual)).getText().toString());

        // A second press pauses and swaps the icon back to play.
        pulsar(R.id.btnPlay);
        assertFalse(jugadorActual().isPlaying());
        assertEquals(R.drawable.play, icono(R.id.btnPlay));
    }

    @Test
    public void anteriorYSiguienteDanLaVueltaALaLista() throws Exception {
        iniciar();
        // Both step buttons only show the toast while nothing is selected.
        pulsar(R.id.btnNext);
        assertEquals(SELECCIONE, ShadowToast.getTextOfLatestToast());
        pulsar(R.id.btnPrev);
        assertEquals(SELECCIONE, ShadowToast.getTextOfLatestToast());

        List<String> titulos = titulos();
        seleccionar(0);
        // Previous from the first row wraps to the last, index 3; next from there wraps back to
        // index 0, and each step leaves the new clip playing.
        pulsar(R.id.btnPrev);
        assertEquals(titulos.get(3), ((TextView) vista(R.id.txtTitulo)).getText().toString());
        assertTrue(jugadorActual().isPlaying());
        pulsar(R.id.btnNext);
        assertEquals(titulos.get(0), ((TextView) vista(R.id.txtTitulo)).getText().toString());
        pulsar(R.id.btnNext);
        assertEquals(titulos.get(1), ((TextView) vista(R.id.txtTitulo)).getText().toString());
        assertTrue(jugadorActual().isPlaying());
    }

    @Test
    public void arrastrarLaBarraMueveLaReproduccion() throws Exception {
        iniciar();
        seleccionar(3);
        SeekBar barra = vista(R.id.seekBar);
        SeekBar.OnSeekBarChangeListener oyente = shadowOf(barra).getOnSeekBarChangeListener();

        // Calling the listener directly as a user drag to 3000 of the 4000 ms clip must seek the
        // player there.
        oyente.onProgressChanged(barra, 3000, true);
        shadowOf(getMainLooper()).idle();
        assertEquals(3000, jugadorActual().getCurrentPosition());
        // The bar's own updates leave the player where it is.
        oyente.onProgressChanged(barra, 500, false);
        shadowOf(getMainLooper()).idle();
        assertEquals(3000, jugadorActual().getCurrentPosition());
    }

    @Test
    public void compartirAudioPidePermisoCopiaYEnvia() throws Exception {
        iniciar();
        pulsar(R.id.btnShare);
        assertEquals("Por Favor, Seleccione el Audio que desea Compartir.", ShadowToast.getTextOfLatestToast());

        seleccionar(2);
        // Without the storage permission, sharing first asks for it; Robolectric records the
        // request as a started activity with ACTION_REQUEST_PERMISSIONS.
        pulsar(R.id.btnShare);
        ShadowActivity sombra = shadowOf(actividad);
        ShadowActivity.PermissionsRequest pedido = sombra.getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(pedido.requestedPermissions));
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, sombra.getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result callback is called by hand after granting, as the system would after the user
        // accepts.
        actividad.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // The clip is copied into GaleriadeAudios under external storage, named after its title
        // with .mp3, and compared byte for byte with the raw resource.
        File copia = new File(Environment.getExternalStorageDirectory(), "GaleriadeAudios/Audio antiguo.mp3");
        try (InputStream original = actividad.getResources().openRawResource(R.raw.date__05_03_2018__date__audio_antiguo)) {
            assertTrue(Arrays.equals(original.readAllBytes(), Files.readAllBytes(copia.toPath())));
        }
        Intent enviado = sombra.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, enviado.getAction());
        assertEquals("audio/*", enviado.getType());
        assertEquals(Uri.fromFile(copia), enviado.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void buscarFiltraPorParteDelTitulo() throws Exception {
        iniciar();
        SearchView busqueda = abrirBusqueda();
        assertFalse(busqueda.isIconified());

        // Matching ignores case: NIÑO finds only El niño y el mar.
        busqueda.setQuery("NIÑO", false);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("El niño y el mar"), titulos());
        // The text an appears in Cancion de cuna and Audio antiguo; submitting keeps the same two
        // rows.
        busqueda.setQuery("an", true);
        shadowOf(getMainLooper()).idle();
        assertEquals(2, titulos().size());
        // An empty query brings back all four rows.
        busqueda.setQuery("", false);
        shadowOf(getMainLooper()).idle();
        assertEquals(4, titulos().size());

        // Stepping and sharing act on the playing clip, wherever the search leaves it.
        seleccionar(2);
        // Under u only Cancion de cuna and Audio antiguo remain, and previous from the playing
        // Audio antiguo lands on its neighbour in this filtered list.
        busqueda.setQuery("u", false);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("Cancion de cuna", "Audio antiguo"), titulos());
        pulsar(R.id.btnPrev);
        assertEquals("Cancion de cuna", ((TextView) vista(R.id.txtTitulo)).getText().toString());
        // Under mar the playing clip is hidden, yet sharing still sends Cancion de cuna; the
        // permission is granted beforehand so no request comes first.
        busqueda.setQuery("mar", false);
        shadowOf(getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pulsar(R.id.btnShare);
        Intent enviado = shadowOf(actividad).getNextStartedActivity();
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "GaleriadeAudios/Cancion de cuna.mp3")),
                enviado.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void compartirAppEnviaElEnlaceSiAlgunaAppLoRecibe() throws Exception {
        iniciar();
        ShadowActivity sombra = shadowOf(actividad);
        // With no activity that handles a text/plain send, the app starts nothing.
        sombra.clickMenuItem(R.id.compartirApp);
        assertNull(sombra.getNextStartedActivity());

        // Registers a made-up receiver whose filter matches ACTION_SEND, CATEGORY_DEFAULT and
        // text/plain, so the send can now be resolved.
        ComponentName receptor = new ComponentName("com.ejemplo.mensajes", "com.ejemplo.mensajes.Recibir");
        shadowOf(actividad.getPackageManager()).addActivityIfNotPresent(receptor);
        IntentFilter filtro = new IntentFilter(Intent.ACTION_SEND);
        filtro.addCategory(Intent.CATEGORY_DEFAULT);
        filtro.addDataType("text/plain");
        shadowOf(actividad.getPackageManager()).addIntentFilterForActivity(receptor, filtro);

        sombra.clickMenuItem(R.id.compartirApp);
        // The app wraps its send in a chooser whose inner intent carries the store link from
        // urlPlayStore.
        Intent selector = sombra.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
        Intent enviado = selector.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", enviado.getType());
        assertEquals(actividad.getString(R.string.urlPlayStore), enviado.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void laSegundaVezPreguntaYAbreLaTienda() throws Exception {
        iniciar();
        // The first launch shows no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Destroying and relaunching within the same test counts as a second launch, since the
        // test application is kept between the two.
        controlador.pause().stop().destroy();

        iniciar();
        AlertDialog encuesta = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(encuesta.isShowing());
        assertEquals("¿Estas disfrutando de Galeria de Audios?", shadowOf(encuesta).getMessage().toString());
        // Answering yes to the survey opens a second dialog asking for a rating, whose yes opens
        // the store page.
        encuesta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        AlertDialog valorar = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(valorar != encuesta && valorar.isShowing());
        valorar.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent tienda = shadowOf(actividad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tienda.getAction());
        assertEquals(Uri.parse(actividad.getString(R.string.urlPlayStore)), tienda.getData());
    }

    @Test
    public void atrasCierraLaBusquedaYLuegoPausaYSale() throws Exception {
        iniciar();
        seleccionar(3);
        pulsar(R.id.btnPlay);
        // Pausing the activity must pause playback.
        controlador.pause();
        assertFalse(jugadorActual().isPlaying());
        controlador.resume();

        // Playback is started again by hand before the back presses.
        pulsar(R.id.btnPlay);
        SearchView busqueda = abrirBusqueda();
        KeyEvent atras = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back only collapses the open search, leaving playback and the activity
        // running; the second pauses playback and finishes.
        assertTrue(actividad.onKeyDown(KeyEvent.KEYCODE_BACK, atras));
        assertTrue(busqueda.isIconified());
        assertTrue(jugadorActual().isPlaying());
        assertFalse(actividad.isFinishing());

        assertTrue(actividad.onKeyDown(KeyEvent.KEYCODE_BACK, atras));
        assertFalse(jugadorActual().isPlaying());
        assertTrue(actividad.isFinishing());
    }

    @Test
    public void elAnuncioPideConLaClasificacionMaxima() throws Exception {
        iniciar();
        AdView anuncio = vista(R.id.adView);
        // The app must pass max_ad_content_rating in extras keyed by AdMobAdapter;
        // getUltimaPeticion exists only on the stub AdView, which keeps the last request.
        assertEquals(actividad.getString(R.string.max_ad_content_rating),
                anuncio.getUltimaPeticion().getNetworkExtrasBundle(AdMobAdapter.class).getString("max_ad_content_rating"));
    }
}
