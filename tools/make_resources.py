#!/usr/bin/env python3
"""Writes the game's resources into src/main/resources (standard library only).

Every asset is addressed by its id (its index in AssetNames.assetNames) through /index and one data
file /df<id>_0 per id (PackedResourceStream). Run from anywhere: python3 tools/make_resources.py
"""
import os, re, struct, zlib, random

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
OUT = os.path.join(ROOT, 'src', 'main', 'resources')
NAMES = re.findall(r'"([^"]+)"', open(os.path.join(ROOT, 'src/main/java/unnamed/AssetNames.java')).read())
assert len(NAMES) == 357, len(NAMES)


def vint(v):
    """MenuManager.readPackedInt inverse (base 128, low group first); vint(-1) is 5 bytes."""
    v &= 0xFFFFFFFF
    out = bytearray()
    while True:
        b, v = v & 0x7F, v >> 7
        if not v:
            return bytes(out + bytes([b]))
        out.append(b | 0x80)


def utf(s):
    b = s.encode('utf-8')
    assert all(ord(c) < 256 for c in s), s
    return struct.pack('>H', len(b)) + b


# ---------------------------------------------------------------- PNG / PCK
def chunk(kind, data):
    return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))


def png(w, h, pal, pix=None, trns=None):
    """8-bit indexed PNG; pix(x, y) -> palette index (default 0)."""
    rows = b''.join(b'\0' + (bytes(pix(x, y) for x in range(w)) if pix else bytes(w)) for y in range(h))
    out = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 3, 0, 0, 0))
    out += chunk(b'PLTE', b''.join(bytes(c) for c in pal))
    if trns:
        out += chunk(b'tRNS', bytes(trns))
    return out + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b'')


def pck(w, h, n):
    """PackedImage frame table: n frames of w x h side by side in one row of the png."""
    b = vint(1) + vint(w) + vint(h) + vint(1) + utf('') + vint(n) + vint(1) + vint(n)
    return b + b''.join(vint(0) + vint(0) + vint(i * w) + vint(0) + vint(w) + vint(h) + vint(0) + vint(0)
                        for i in range(n))


COL = dict(red=(220, 40, 40), orange=(240, 140, 30), yellow=(240, 220, 40), green=(50, 200, 60),
           aqua=(40, 210, 220), blue=(40, 90, 220), purp=(160, 60, 200),
           void=(70, 70, 90), gold=(250, 200, 40), gray=(130, 130, 130), coin=(250, 200, 40),
           soil=(120, 80, 40), prize=(250, 120, 200), dino=(200, 180, 140))
DARK, BTN, FOCUS = (12, 14, 40), (40, 60, 140), (250, 200, 40)
PIECE = dict(i=(40, 210, 220), j=(40, 90, 220), l=(240, 140, 30), o=(240, 220, 40),
             s=(50, 200, 60), t=(160, 60, 200), z=(220, 40, 40))
SHAPE = dict(i=['####'], j=['#..', '###'], l=['..#', '###'], o=['##', '##'],
             s=['.##', '##.'], t=['.#.', '###'], z=['##.', '.##'])
ANIM = {'highscore_star': (24, 24, 2), 'select_level': (30, 30, 2), 'select_sml': (100, 20, 2),
        'select_145x17': (145, 17, 2), 'select_lg': (180, 26, 2), 'select_main': (160, 26, 2),
        'select_power': (36, 36, 2), 'select_endless': (70, 30, 2), 'rank_glitter': (16, 16, 4),
        'star_lg': (28, 28, 2), 'drop_glow': (13, 40, 4), 'drop_hard': (13, 40, 4), 'lineclear': (13, 13, 4),
        'tetris': (13, 13, 4), 'last_shot': (16, 16, 5), 'hold': (40, 40, 2)}


def shape_png(letter, cell):
    rows = SHAPE[letter]
    w, h = len(rows[0]) * cell + 1, len(rows) * cell + 1
    on = lambda x, y: any(rows[r][c] == '#' for r in range(len(rows)) for c in range(len(rows[0]))
                          if c * cell <= x <= c * cell + cell and r * cell <= y <= r * cell + cell)
    return png(w, h, [(0, 0, 0), PIECE[letter]], lambda x, y: 1 if on(x, y) else 0, [0])


def image(name):
    """Placeholder art for <name>.png: (png bytes, pck bytes or None)."""
    base = name[:-4]
    if base in ANIM or base.startswith(('drill_', 'touch_', 'queue_')) and base + '.pck' in NAMES:
        w, h, n = ANIM.get(base, (40, 40, 2) if base.startswith('touch_') else (20, 20, 2))
        c = (250, 250, 250) if n > 2 else (90, 90, 120)  # star_lg: frame 0 unlit (grey), frame 1 lit
        ring = lambda x, y: 1 if x >= w and min(x % w, y, w - 1 - x % w, h - 1 - y) < 2 else 0
        if base == 'select_level':  # a focus ring over the level button ModeSelectScreen draws
            return png(w * n, h, [(0, 0, 0), FOCUS], ring, [0]), pck(w, h, n)
        if base == 'select_main':  # focused: a ring, so the yellow value of an option row stays readable
            return png(w * n, h, [BTN, FOCUS], ring), pck(w, h, n)
        if base.startswith('select_') or base == 'highscore_star':
            c = BTN
        return png(w * n, h, [c, FOCUS], lambda x, y: 1 if x >= w else 0), pck(w, h, n)
    m = re.match(r'(queue_)?([ijlostz])(_glow)?$', base)
    if m:
        return shape_png(m.group(2), 8 if m.group(1) else 12), None
    size, col = (24, 24), (110, 110, 140)
    if base.startswith('font') or base.startswith('fnt'):
        size, col = (1, 1), (255, 255, 255)
    elif base.endswith(('_bg', '_splash')) or base in ('gameplay_bg',):
        size, col = (240, 320), DARK
    elif base == 'matrix':
        size, col = (121, 241), (24, 24, 32)
    elif base == 'mino_blue_base' or base.startswith('glow_'):
        size, col = (13, 13), COL['blue']
    elif base.startswith('logo_'):
        size, col = ((60, 30), (40, 40, 200)) if base == 'logo_ea' else ((160, 56), (200, 30, 30))
    elif base.startswith(('button_', 'shadow_')):
        size = (26, 26) if 'level' in base else (66, 26) if 'endless' in base else (160, 26)
        col = (70, 70, 80) if 'locked' in base or base.startswith('shadow') else BTN
    elif base.startswith('countdown_'):
        size, col = (40, 40), FOCUS
    elif base.startswith(('nexthold', 'timer')):
        size, col = (50, 50), (30, 40, 70)
    elif base.startswith('prompt') or base == 'accent_bar':
        size, col = ((200, 110), (30, 30, 70)) if base == 'prompt_bg' else ((200, 3), (90, 90, 160))
    elif base in ('progress_bar', 'softkey_bar', 'divider'):
        size, col = (200, 10) if base == 'progress_bar' else (240, 4), (60, 160, 60)
    elif base.startswith(('planet_', 'star_', 'collect_', 'award_', 'strata_', 'tex_', 'arrow_', 'power')):
        size = {'planet': (64, 64), 'star': (20, 20), 'collect': (12, 12), 'strata': (13, 13),
                'tex': (13, 13), 'arrow': (12, 20)}.get(base.split('_')[0], (32, 32))
        col = next((c for k, c in COL.items() if k in base), (150, 150, 180))
    return png(size[0], size[1], [col, (255, 255, 255)]), None


# ---------------------------------------------------------------- MIDI
def midi(notes, prog=0, tempo=500000):
    """Format-0 SMF, 96 ticks a beat; notes = [(key, beats)], key 0 = rest."""
    ev = b'\0\xff\x51\x03' + tempo.to_bytes(3, 'big') + b'\0\xc0' + bytes([prog])
    dt = 0
    for key, beats in notes:
        t = int(beats * 96)
        if key:
            ev += vlq(dt) + bytes([0x90, key, 100]) + vlq(t) + bytes([0x80, key, 0])
            dt = 0
        else:
            dt += t
    ev += vlq(dt) + b'\xff\x2f\0'
    return b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', len(ev)) + ev


def vlq(v):
    out = [v & 0x7F]
    while v > 0x7F:
        v >>= 7
        out.insert(0, (v & 0x7F) | 0x80)
    return bytes(out)


E5, D5, C5, B4, A4 = 76, 74, 72, 71, 69
SOUNDS = {
    'tetris_lockdown.mid': midi([(48, .15)], 115),
    'tetris_lineclear.mid': midi([(72, .12), (76, .12), (79, .12), (84, .3)], 11),
    'tetris_rotate.mid': midi([(81, .08)], 115),
    'korobeiniki.mid': midi([(E5, 1), (B4, .5), (C5, .5), (D5, 1), (C5, .5), (B4, .5), (A4, 1), (A4, .5), (C5, .5),
                             (E5, 1), (D5, .5), (C5, .5), (B4, 1.5), (C5, .5), (D5, 1), (E5, 1), (C5, 1), (A4, 1),
                             (A4, 2)], 80, 400000),
    'tetris_slide.mid': midi([(64, .06)], 115),
    'tetris_wallhit.mid': midi([(43, .1)], 115),
    'tetris_endgame.mid': midi([(67, .4), (64, .4), (60, .4), (55, 1.2)], 0),
}


# ---------------------------------------------------------------- Stars level maps
def level(n):
    """stars_NN.txt: width CRLF height CRLF digits; garbage rows with holes, more rows and fewer holes later."""
    rnd = random.Random(n)
    rows = []
    for r in range(4 + n * 10 // 30):
        row = [rnd.choice('1111111234567') for _ in range(10)]
        for _ in range(max(1, 3 - n // 10) if r % 2 else 1):
            row[rnd.randrange(10)] = '0'
        rows.append(''.join(row))
    return ('10\r\n%d\r\n' % len(rows) + ''.join(rows)).encode('ascii')


# ---------------------------------------------------------------- Text table (asset 0)
LANGS = 5
T = {}


def tx(block):
    for line in block.strip().split('\n'):
        k, v = line.split('=', 1)
        parts = v.split('~')
        parts += [parts[0]] * (LANGS - len(parts))
        T[int(k)] = parts


tx('''0=Tetris
1=
2=Play~Jouer~Gioca~Spielen~Jugar
3=Awards~Trophées~Premi~Auszeichnungen~Premios
4=Options~Options~Opzioni~Optionen~Opciones
5=Help & About~Aide & infos~Aiuto e info~Hilfe & Info~Ayuda e info
6=Level~Niveau~Livello~Level~Nivel
7=More games~Plus de jeux~Altri giochi~Mehr Spiele~Más juegos
8=Quit Tetris?|Select: yes  Back: no~Quitter Tetris ?|Choisir : oui  Retour : non~Uscire da Tetris?|Seleziona: sì  Indietro: no~Tetris beenden?|Wählen: ja  Zurück: nein~¿Salir de Tetris?|Elegir: sí  Atrás: no
9=Back~Retour~Indietro~Zurück~Atrás
10=Marathon~Marathon~Maratona~Marathon~Maratón
11=Sprint~Sprint~Sprint~Sprint~Sprint
12=Stars~Étoiles~Stelle~Sterne~Estrellas
13=Endless~Infini~Infinita~Endlos~Infinito
14=Choose a level~Choisis un niveau~Scegli un livello~Wähle ein Level~Elige un nivel
15=Resume~Reprendre~Riprendi~Fortsetzen~Continuar
16=New game~Nouvelle partie~Nuova partita~Neues Spiel~Nueva partida
17=Erase the saved game and start a new one?~Effacer la partie sauvegardée et recommencer ?~Cancellare la partita salvata e ricominciare?~Gespeichertes Spiel löschen und neu beginnen?~¿Borrar la partida guardada y empezar otra?
18=Score~Score~Punti~Punkte~Puntos
19=Lines~Lignes~Linee~Reihen~Líneas
20=Time~Temps~Tempo~Zeit~Tiempo
21=Goal~Objectif~Obiettivo~Ziel~Meta
22=Hold~Réserve~Riserva~Halten~Reserva
23=Next~Suivant~Prossimo~Nächster~Siguiente
24=Sound~Son~Audio~Ton~Sonido
25=Vibration~Vibreur~Vibrazione~Vibration~Vibración
26=Ghost piece~Pièce fantôme~Pezzo fantasma~Geisterstein~Pieza fantasma
27=Tutorial~Didacticiel~Tutorial~Einführung~Tutorial
28=Season~Saison~Stagione~Jahreszeit~Estación
29=Reset progress~Réinitialiser~Azzera progressi~Fortschritt löschen~Borrar progreso
30=Cheats~Astuces~Trucchi~Cheats~Trucos
31=Add 100 coins~Ajouter 100 pièces~Aggiungi 100 monete~100 Münzen dazu~Añadir 100 monedas
32=Unlock all~Tout débloquer~Sblocca tutto~Alles freischalten~Desbloquear todo
33=Badges~Badges~Distintivi~Abzeichen~Insignias
34=Power-ups~Bonus~Potenziamenti~Extras~Potenciadores
35=Messages~Messages~Messaggi~Meldungen~Mensajes
36=Win~Victoire~Vittoria~Sieg~Victoria
37=Reset all progress and settings?~Effacer toute la progression et les réglages ?~Azzerare progressi e impostazioni?~Fortschritt und Einstellungen löschen?~¿Borrar todo el progreso y los ajustes?
38=Paused~Pause~Pausa~Pause~Pausa
39=Restart~Recommencer~Ricomincia~Neustart~Reiniciar
40=Main menu~Menu principal~Menu principale~Hauptmenü~Menú principal
41=Results~Résultats~Risultati~Ergebnisse~Resultados
42=New best!~Record !~Record!~Neuer Rekord!~¡Récord!
43=Bonus~Bonus~Bonus~Bonus~Bonus
44=Tetrises~Tetris~Tetris~Tetris~Tetris
45=Triples~Triples~Triple~Dreier~Triples
46=Doubles~Doubles~Doppie~Zweier~Dobles
47=Singles~Simples~Singole~Einer~Simples
48=Back-to-back~Enchaînés~Consecutivi~In Folge~Seguidos
49=Rank~Rang~Grado~Rang~Rango
50=Coins~Pièces~Monete~Münzen~Monedas
51=Power-up unlocked!~Bonus débloqué !~Potenziamento sbloccato!~Extra freigeschaltet!~¡Potenciador desbloqueado!
52=Start~Commencer~Inizia~Start~Empezar
53=Not enough coins!~Pas assez de pièces !~Monete insufficienti!~Nicht genug Münzen!~¡No tienes monedas suficientes!
54=Restart? This game will be lost.~Recommencer ? Cette partie sera perdue.~Ricominciare? La partita andrà persa.~Neu starten? Dieses Spiel geht verloren.~¿Reiniciar? Se perderá esta partida.
55=Level complete!~Niveau terminé !~Livello completato!~Level geschafft!~¡Nivel superado!
56=Marathon: clear lines to climb 15 levels. The game speeds up at every level.~Marathon : complète des lignes pour franchir 15 niveaux. Le jeu accélère à chaque niveau.~Maratona: completa linee per superare 15 livelli. Il gioco accelera a ogni livello.~Marathon: Löse Reihen und steige 15 Level auf. Jedes Level wird schneller.~Maratón: completa líneas para subir 15 niveles. El juego acelera en cada nivel.
57=Stars: dig through the rows before time runs out and collect the gems.~Étoiles : creuse les lignes avant la fin du temps et ramasse les gemmes.~Stelle: scava tra le righe prima che scada il tempo e raccogli le gemme.~Sterne: Grabe dich durch die Reihen, bevor die Zeit abläuft, und sammle Edelsteine.~Estrellas: excava las filas antes de que acabe el tiempo y recoge las gemas.
58=Sprint: clear 40 lines as fast as you can.~Sprint : complète 40 lignes le plus vite possible.~Sprint: completa 40 linee il più in fretta possibile.~Sprint: Löse 40 Reihen so schnell du kannst.~Sprint: completa 40 líneas lo más rápido posible.
59=Top out!~Bloqué !~Bloccato!~Oben angestoßen!~¡Bloqueado!
132=All tiers earned!~Tous les niveaux obtenus !~Tutti i livelli ottenuti!~Alle Stufen erreicht!~¡Todos los niveles logrados!
145=Locked~Verrouillé~Bloccato~Gesperrt~Bloqueado
146=Reach a higher rank to unlock.~Monte en rang pour le débloquer.~Sali di grado per sbloccarlo.~Steige im Rang auf, um es freizuschalten.~Sube de rango para desbloquearlo.
147=More games~Plus de jeux~Altri giochi~Mehr Spiele~Más juegos
149=Select a Stars level~Choisis un niveau Étoiles~Scegli un livello Stelle~Wähle ein Sterne-Level~Elige un nivel Estrellas
150=Choose up to 3 power-ups~Choisis jusqu'à 3 bonus~Scegli fino a 3 potenziamenti~Wähle bis zu 3 Extras~Elige hasta 3 potenciadores
151=Press any key~Appuie sur une touche~Premi un tasto~Drück eine Taste~Pulsa una tecla
152=Stars level~Niveau Étoiles~Livello Stelle~Sterne-Level~Nivel Estrellas
193=Statistics~Statistiques~Statistiche~Statistik~Estadísticas
194=Gems~Gemmes~Gemme~Edelsteine~Gemas
195=Hide cheats~Cacher les astuces~Nascondi trucchi~Cheats aus~Ocultar trucos
197=Exit~Quitter~Esci~Beenden~Salir
196=Press Select to continue~Choisir pour continuer~Seleziona per continuare~Wählen zum Weitermachen~Elegir para seguir
205=Award earned!~Trophée gagné !~Premio ottenuto!~Auszeichnung erhalten!~¡Premio conseguido!
210=Time's up!~Temps écoulé !~Tempo scaduto!~Zeit um!~¡Se acabó el tiempo!
211=Select~Choisir~Seleziona~Wählen~Elegir
213=Retry~Réessayer~Riprova~Nochmal~Reintentar
228=On~Oui~Sì~An~Sí
229=Off~Non~No~Aus~No
232=Automatic~Automatique~Automatica~Automatisch~Automática
233=Winter~Hiver~Inverno~Winter~Invierno
234=Spring~Printemps~Primavera~Frühling~Primavera
235=Summer~Été~Estate~Sommer~Verano
236=Autumn~Automne~Autunno~Herbst~Otoño
237=Nice!~Bien !~Bene!~Gut!~¡Bien!
238=Single~Simple~Singola~Einer~Simple
239=Double~Double~Doppia~Doppel~Doble
240=Triple~Triple~Tripla~Dreier~Triple
241=Tetris!~Tetris !~Tetris!~Tetris!~¡Tetris!
242=Back-to-back Tetris!~Tetris enchaîné !~Tetris consecutivo!~Tetris in Folge!~¡Tetris seguido!
243=T-Spin~T-Spin~T-Spin~T-Spin~T-Spin
244=T-Spin Single~T-Spin simple~T-Spin singola~T-Spin Einer~T-Spin simple
245=T-Spin Double~T-Spin double~T-Spin doppia~T-Spin Doppel~T-Spin doble
246=T-Spin Triple~T-Spin triple~T-Spin tripla~T-Spin Dreier~T-Spin triple
247=Back-to-back T-Spin!~T-Spin enchaîné !~T-Spin consecutivo!~T-Spin in Folge!~¡T-Spin seguido!
248=Clear rows to dig down. Only the level's own rows add time.~Creuse le niveau ligne par ligne. Seules ses lignes donnent du temps.~Completa righe per scavare. Solo quelle del livello danno tempo.~Löse Reihen, um zu graben. Nur Reihen des Levels geben Zeit.~Completa filas para excavar. Solo las del nivel dan tiempo.
249=Clear a row with a gem in it to collect the gem.~Complète une ligne avec une gemme pour la ramasser.~Completa una riga con una gemma per raccoglierla.~Löse eine Reihe mit Edelstein, um ihn zu sammeln.~Completa una fila con una gema para recogerla.
250=Gems earn coins. Spend them on power-ups before a level.~Les gemmes rapportent des pièces pour acheter des bonus.~Le gemme danno monete da spendere in potenziamenti.~Edelsteine bringen Münzen für Extras.~Las gemas dan monedas para comprar potenciadores.
251=Reach the bottom to finish the level and earn stars.~Atteins le fond pour finir le niveau et gagner des étoiles.~Raggiungi il fondo per finire il livello e vincere stelle.~Erreiche den Boden, um das Level zu schaffen und Sterne zu holen.~Llega al fondo para superar el nivel y ganar estrellas.
252=Good luck!~Bonne chance !~Buona fortuna!~Viel Glück!~¡Buena suerte!
253=
254=Endless Marathon is now unlocked in the Marathon menu.~Le Marathon infini est débloqué dans le menu Marathon.~La Maratona infinita è sbloccata nel menu Maratona.~Endlos-Marathon ist jetzt im Marathon-Menü frei.~El Maratón infinito ya está en el menú Maratón.
255=Unlocked!~Débloqué !~Sbloccato!~Freigeschaltet!~¡Desbloqueado!
282=
286=Next level~Niveau suivant~Livello successivo~Nächstes Level~Siguiente nivel
287=Language~Langue~Lingua~Sprache~Idioma
288=English
289=Français
290=Italiano
291=Deutsch
292=Español
293=
294=
295=Change~Changer~Cambia~Ändern~Cambiar
296=All clear!~Tout nettoyé !~Tutto pulito!~Alles frei!~¡Todo limpio!
297=
298=Tetris Legend~Légende de Tetris~Leggenda di Tetris~Tetris-Legende~Leyenda de Tetris
299=Clear every Stars level.~Termine tous les niveaux Étoiles.~Completa tutti i livelli Stelle.~Schaffe alle Sterne-Level.~Supera todos los niveles Estrellas.
300=Earn every star in Stars mode.~Gagne toutes les étoiles.~Ottieni tutte le stelle.~Hole alle Sterne.~Consigue todas las estrellas.
301=Earn every award at its top tier.~Obtiens tous les trophées au plus haut niveau.~Ottieni tutti i premi al livello massimo.~Hole alle Auszeichnungen auf höchster Stufe.~Consigue todos los premios al máximo nivel.
302=Level up!~Niveau supérieur !~Livello superiore!~Level aufgestiegen!~¡Subes de nivel!
303=Quit to the main menu? This game will be lost.~Retour au menu ? Cette partie sera perdue.~Tornare al menu? La partita andrà persa.~Zum Hauptmenü? Dieses Spiel geht verloren.~¿Volver al menú? Se perderá esta partida.
304=
305=Quit to the main menu? You can resume this game later.~Retour au menu ? Tu pourras reprendre cette partie.~Tornare al menu? Potrai riprendere la partita.~Zum Hauptmenü? Du kannst später weiterspielen.~¿Volver al menú? Podrás continuar esta partida.''')

# help + about (148), '|' = line break
T[148] = [
    'HOW TO PLAY|Left/Right: move. Up: hard drop. Down: soft drop. Fire or 5: rotate, 1: rotate back. 0: hold. Left soft key: pause.||Clear full lines to score. Clearing 4 at once is a Tetris.||ABOUT|Tetris for mobile phones. Tetris (c) 1985-2010 Tetris Holding.',
    "COMMENT JOUER|Gauche/Droite : déplacer. Haut : chute. Bas : descente. Feu ou 5 : tourner, 1 : tourner à l'envers. 0 : réserve. Touche gauche : pause.||Complète des lignes pour marquer. 4 lignes d'un coup, c'est un Tetris.||À PROPOS|Tetris pour téléphones mobiles. Tetris (c) 1985-2010 Tetris Holding.",
    'COME SI GIOCA|Sinistra/Destra: muovi. Su: caduta. Giù: scendi. Fuoco o 5: ruota, 1: ruota indietro. 0: riserva. Tasto sinistro: pausa.||Completa le linee per fare punti. 4 linee insieme sono un Tetris.||INFO|Tetris per telefoni cellulari. Tetris (c) 1985-2010 Tetris Holding.',
    'SO WIRD GESPIELT|Links/Rechts: bewegen. Hoch: ganz fallen. Runter: fallen. Feuer oder 5: drehen, 1: zurückdrehen. 0: halten. Linke Taste: Pause.||Fülle Reihen für Punkte. 4 Reihen auf einmal sind ein Tetris.||INFO|Tetris für Mobiltelefone. Tetris (c) 1985-2010 Tetris Holding.',
    'CÓMO JUGAR|Izquierda/Derecha: mover. Arriba: caída. Abajo: bajar. Fuego o 5: girar, 1: girar al revés. 0: reserva. Tecla izquierda: pausa.||Completa líneas para puntuar. 4 líneas a la vez son un Tetris.||ACERCA DE|Tetris para móviles. Tetris (c) 1985-2010 Tetris Holding.']

# awards 60+4k: name, then the goal of tier 1, 2, 3 (the code shows 61+4k locked and on reaching tier 1).
# Goal line: one text per tier split by '^' (the last one repeats); %d = GameTables.rewardThresholds[k][tier].
# Awards 14-17 (seasons Winter, Spring, Autumn, Summer) share the SEASON goal line; %s = the season's name.
TIER = [('Bronze', 'Silver', 'Gold'), ('Bronze', 'Argent', 'Or'), ('Bronzo', 'Argento', 'Oro'),
        ('Bronze', 'Silber', 'Gold'), ('Bronce', 'Plata', 'Oro')]
THR = [list(map(int, r)) for r in re.findall(r'\{ *(\d+), *(\d+), *(\d+) *\}', re.search(
    r'rewardThresholds = \{(.*?)\};', open(os.path.join(ROOT, 'src/main/java/unnamed/GameTables.java')).read(), re.S).group(1))]
assert len(THR) == 19, THR
AWARDS = '''Treasure Hunter~Chasseur de trésor~Cacciatore di tesori~Schatzsucher~Cazatesoros
Collect a total of %d gems in Stars mode~Ramasse %d gemmes au total en mode Étoiles~Raccogli in tutto %d gemme in modalità Stelle~Sammle insgesamt %d Edelsteine im Sterne-Modus~Recoge %d gemas en total en modo Estrellas
Driller~Foreuse~Trivella~Bohrer~Taladro
Clear Stars level %d~Termine le niveau Étoiles %d~Completa il livello Stelle %d~Schaffe Sterne-Level %d~Supera el nivel Estrellas %d
Combo King~Roi du combo~Re delle combo~Kombo-König~Rey del combo
Chain %d Tetrises or T-Spins back-to-back~Enchaîne %d Tetris ou T-Spins d'affilée~Fai %d Tetris o T-Spin consecutivi~Schaffe %d Tetris oder T-Spins in Folge~Encadena %d Tetris o T-Spins seguidos
Marathoner~Marathonien~Maratoneta~Marathonläufer~Maratoniano
Play a Marathon game^Finish all 15 Marathon levels^Finish Marathon from level 1 without resuming~Joue une partie de Marathon^Termine les 15 niveaux du Marathon^Termine le Marathon depuis le niveau 1 sans reprise~Gioca una partita a Maratona^Supera tutti i 15 livelli della Maratona^Finisci la Maratona dal livello 1 senza riprenderla~Spiele eine Runde Marathon^Schaffe alle 15 Marathon-Level^Schaffe den Marathon ab Level 1 ohne Fortsetzen~Juega una partida de Maratón^Supera los 15 niveles del Maratón^Acaba el Maratón desde el nivel 1 sin reanudarlo
High Scorer~Roi du score~Re del punteggio~Punktejäger~As de la puntuación
Score over %d points in Marathon~Marque plus de %d points au Marathon~Supera %d punti nella Maratona~Hol mehr als %d Punkte im Marathon~Supera los %d puntos en el Maratón
Keymaster~Maître des clés~Mastro delle chiavi~Schlüsselmeister~Maestro de llaves
Reach rank 2^Unlock Endless Marathon^Unlock Endless and raise every power-up to level 3~Atteins le rang 2^Débloque le Marathon infini^Débloque l'Infini et monte chaque bonus au niveau 3~Raggiungi il grado 2^Sblocca la Maratona infinita^Sblocca l'Infinita e porta ogni potenziamento al livello 3~Erreiche Rang 2^Schalte Endlos-Marathon frei^Schalte Endlos frei und bring jedes Extra auf Stufe 3~Llega al rango 2^Desbloquea el Maratón infinito^Desbloquea Infinito y sube cada potenciador al nivel 3
Spin Doctor~As de la rotation~Dottore dei giri~Dreh-Doktor~Doctor del giro
Perform a T-Spin^Perform a T-Spin Single^Perform a T-Spin Triple~Réussis un T-Spin^Réussis un T-Spin simple^Réussis un T-Spin triple~Esegui una T-Spin^Esegui una T-Spin singola^Esegui una T-Spin tripla~Schaffe einen T-Spin^Schaffe einen T-Spin Einer^Schaffe einen T-Spin Dreier~Haz un T-Spin^Haz un T-Spin simple^Haz un T-Spin triple
Speed Demon~Démon de vitesse~Demone della velocità~Tempoteufel~Demonio veloz
Reach level %d in Endless~Atteins le niveau %d en Infini~Raggiungi il livello %d in Infinita~Erreiche Level %d im Endlos-Modus~Llega al nivel %d en Infinito
Skilled Digger~Mineur habile~Scavatore esperto~Geschickter Gräber~Excavador hábil
Reach rank %d~Atteins le rang %d~Raggiungi il grado %d~Erreiche Rang %d~Llega al rango %d
Power Player~Joueur puissant~Giocatore potente~Power-Spieler~Jugador potente
Use %d different power-ups, then clear a Stars level~Utilise %d bonus différents, puis termine un niveau Étoiles~Usa %d potenziamenti diversi, poi completa un livello Stelle~Nutze %d verschiedene Extras und schaffe dann ein Sterne-Level~Usa %d potenciadores distintos y luego supera un nivel Estrellas
Sprinter~Sprinteur~Velocista~Sprinter~Velocista
Finish Sprint in under %d minutes~Termine le Sprint en moins de %d minutes~Finisci lo Sprint in meno di %d minuti~Schaffe den Sprint in unter %d Minuten~Acaba el Sprint en menos de %d minutos
Piggy Bank~Tirelire~Salvadanaio~Sparschwein~Hucha
Save up %d coins~Amasse %d pièces~Accumula %d monete~Spare %d Münzen an~Ahorra %d monedas
Practice Makes Perfect~C'est en forgeant...~La pratica rende perfetti~Übung macht den Meister~La práctica hace al maestro
Top out in Sprint^Top out in a Stars level^Top out without clearing a line~Sois bloqué en Sprint^Sois bloqué dans un niveau Étoiles^Sois bloqué sans compléter de ligne~Resta bloccato nello Sprint^Resta bloccato in un livello Stelle^Resta bloccato senza completare linee~Stoß im Sprint oben an^Stoß in einem Sterne-Level oben an^Stoß oben an, ohne eine Reihe zu lösen~Quédate bloqueado en Sprint^Quédate bloqueado en un nivel Estrellas^Quédate bloqueado sin completar ninguna línea
Bare Hands~Mains nues~A mani nude~Mit bloßen Händen~Con las manos
Clear a Stars level without using a power-up^Clear %d Stars levels without using a power-up~Termine un niveau Étoiles sans utiliser de bonus^Termine %d niveaux Étoiles sans utiliser de bonus~Completa un livello Stelle senza usare potenziamenti^Completa %d livelli Stelle senza usare potenziamenti~Schaffe ein Sterne-Level ohne Extras^Schaffe %d Sterne-Level ohne Extras~Supera un nivel Estrellas sin usar potenciadores^Supera %d niveles Estrellas sin usar potenciadores
Winter Holidays~Fêtes d'hiver~Feste d'inverno~Winterferien~Fiestas de invierno
Egg Hunt~Chasse aux oeufs~Caccia alle uova~Eiersuche~Caza de huevos
Trick or Treat~Des bonbons ou un sort~Dolcetto o scherzetto~Süßes oder Saures~Truco o trato
Summer Fun~Plaisirs d'été~Divertimento estivo~Sommerspaß~Diversión de verano'''.split('\n')
SEASON = '''Play a game with Season set to %s^Clear a Stars level with Season set to %s^Beat your Sprint, Marathon or Endless best with Season set to %s~Joue une partie avec la saison %s^Termine un niveau Étoiles avec la saison %s^Bats ton record Sprint, Marathon ou Infini avec la saison %s~Gioca una partita con la stagione %s^Completa un livello Stelle con la stagione %s^Batti il record di Sprint, Maratona o Infinita con la stagione %s~Spiele eine Runde mit Jahreszeit %s^Schaffe ein Sterne-Level mit Jahreszeit %s^Brich deinen Sprint-, Marathon- oder Endlos-Rekord mit Jahreszeit %s~Juega una partida con la estación %s^Supera un nivel Estrellas con la estación %s^Bate tu récord de Sprint, Maratón o Infinito con la estación %s'''


def num(n, l):
    return '{:,}'.format(n).replace(',', ', ...'[l]) if n >= 10000 else str(n)


for k in range(18):
    names = AWARDS[2 * k if k < 14 else 14 + k].split('~')
    goal = (AWARDS[2 * k + 1] if k < 14 else SEASON).split('~')
    T[60 + 4 * k] = names
    for t in range(3):
        T[61 + 4 * k + t] = []
        for l in range(LANGS):
            g = goal[l].split('^')
            g = g[min(t, len(g) - 1)].replace('%d', num(THR[k][t], l))
            if k > 13:
                g = g.replace('%s', T[232 + (1, 2, 4, 3)[k - 14]][l])
            T[61 + 4 * k + t].append('%s (%s)' % (g, TIER[l][t]))

# power-ups, slot order of StarsSetupScreen: quake, anvil, iron, crush, rush, mover (name 133+2i, description 134+2i)
POWER = '''Quake~Séisme~Terremoto~Beben~Terremoto
shakes loose blocks down~fait tomber les blocs instables~fa cadere i blocchi sciolti~lässt lose Blöcke fallen~hace caer los bloques sueltos
Anvil~Enclume~Incudine~Amboss~Yunque
smashes straight down~écrase tout en tombant~sfonda tutto cadendo~schlägt gerade nach unten~aplasta todo al caer
Iron~Fer~Ferro~Eisen~Hierro
adds a solid iron piece~ajoute une pièce en fer~aggiunge un pezzo di ferro~bringt einen Eisenstein~añade una pieza de hierro
Crush~Broyeur~Frantumatore~Brecher~Triturador
crushes the row it lands on~broie la ligne où elle tombe~frantuma la riga su cui cade~zermalmt die Reihe unter sich~tritura la fila donde cae
Rush~Turbo~Turbo~Turbo~Turbo
adds extra time~ajoute du temps~aggiunge tempo~gibt mehr Zeit~añade tiempo
Mover~Pousseur~Spostatore~Schieber~Empujador
shifts the rows sideways~décale les lignes~sposta le righe~verschiebt die Reihen~desplaza las filas'''.split('\n')
for i in range(12):
    T[133 + i] = [p[0].upper() + p[1:] + '.' * (i % 2) for p in POWER[i].split('~')]

# ranks: 153+r number, 173+r name (two grades of ten titles)
RANKS = '''Rookie~Novice~Novellino~Neuling~Novato
Apprentice~Apprenti~Apprendista~Lehrling~Aprendiz
Digger~Creuseur~Scavatore~Gräber~Excavador
Builder~Bâtisseur~Costruttore~Baumeister~Constructor
Stacker~Empileur~Impilatore~Stapler~Apilador
Expert~Expert~Esperto~Experte~Experto
Veteran~Vétéran~Veterano~Veteran~Veterano
Master~Maître~Maestro~Meister~Maestro
Champion~Champion~Campione~Champion~Campeón
Legend~Légende~Leggenda~Legende~Leyenda'''.split('\n')
for r in range(20):
    T[153 + r] = [str(r + 1)] * LANGS
    T[173 + r] = [w + ' ' + 'I' * (r % 2 + 1) for w in RANKS[r // 2].split('~')]

STATS = '''Marathon best score~Meilleur score Marathon~Record Maratona~Marathon-Rekord~Récord Maratón
Marathon best level~Meilleur niveau Marathon~Livello max Maratona~Bestes Marathon-Level~Mejor nivel Maratón
Endless best score~Meilleur score Infini~Record Infinita~Endlos-Rekord~Récord Infinito
Endless best level~Meilleur niveau Infini~Livello max Infinita~Bestes Endlos-Level~Mejor nivel Infinito
Sprint best time~Meilleur temps Sprint~Tempo migliore Sprint~Beste Sprint-Zeit~Mejor tiempo Sprint
Stars earned~Étoiles gagnées~Stelle ottenute~Sterne geholt~Estrellas ganadas
Stars levels~Niveaux Étoiles~Livelli Stelle~Sterne-Level~Niveles Estrellas
Awards~Trophées~Premi~Auszeichnungen~Premios
Tetrises~Tetris~Tetris~Tetris~Tetris
Triples~Triples~Triple~Dreier~Triples
Doubles~Doubles~Doppie~Zweier~Dobles
Singles~Simples~Singole~Einer~Simples
Back-to-backs~Enchaînés~Consecutivi~In Folge~Seguidos
T-Spins~T-Spins~T-Spin~T-Spins~T-Spins
Best combo~Meilleur combo~Combo migliore~Beste Kombo~Mejor combo
Levels without power-ups~Niveaux sans bonus~Livelli senza potenziamenti~Level ohne Extras~Niveles sin potenciadores'''.split('\n')
for i in range(16):
    T[256 + i] = STATS[i].split('~')


def text_table():
    n = max(T) + 1
    out = bytes([LANGS])
    for l in range(LANGS):
        out += struct.pack('>H', n) + b''.join(utf(T.get(i, [''] * LANGS)[l]) for i in range(n))
    return out


# ---------------------------------------------------------------- header.bin + menu layouts
TYPES = ['string', 'boolean', 'number', 'short']
ATTRS = [(a, 0, '') for a in 'name image nav_up nav_down nav_left nav_right nav_select nav_back softkey1 softkey2'.split()]
ATTRS += [(a, 1, True) for a in ('visible', 'enabled', 'allowFocus')]
ATTRS += [(a, 1, False) for a in ('mask', 'animating', 'draw_tiled', 'scrolling')]
ATTRS += [('type', 2, -1), ('text_id', 3, 1)]  # text id 1 is the empty text
ATTRS += [(a, 2, 0) for a in ('x y width height anchor alignment palette color rotation delay horizontal_speed '
                               'vertical_speed autoscroll trans_in trans_in_delay trans_in_duration trans_out '
                               'trans_out_delay trans_out_duration').split()]
AIDX = {a: i for i, (a, t, d) in enumerate(ATTRS)}
ENC = [utf, lambda v: bytes([1 if v else 0]), vint, lambda v: struct.pack('>h', v)]


def header():
    return (vint(len(TYPES)) + b''.join(utf(t) for t in TYPES) + vint(len(ATTRS)) +
            b''.join(utf(a) + bytes([t]) + ENC[t](d) for a, t, d in ATTRS))


ALIAS = dict(up='nav_up', down='nav_down', left='nav_left', right='nav_right', sel='nav_select', back='nav_back',
             tid='text_id', img='image', w='width', h='height', al='alignment', focus='allowFocus', vis='visible')


def W(name, *kids, **a):
    a = {ALIAS.get(k, k): v for k, v in a.items()}
    a['name'] = name
    return a, kids


def enc(item):
    a, kids = item
    b = b''.join(vint(AIDX[k]) + ENC[ATTRS[AIDX[k]][1]](v) for k, v in a.items())
    return b + vint(-1) + vint(len(kids)) + b''.join(enc(k) for k in kids)


def menu(*items):
    return vint(240) + vint(320) + vint(len(items)) + b''.join(enc(i) for i in items)


def font(name, tid, x=0, y=0, f='fnt_sml', t=2, **a):
    return W(name, img=f, type=t, tid=tid, x=x, y=y, **a)


def img(name, image, x=0, y=0, **a):
    return W(name, img=image, type=0, x=x, y=y, **a)


def box(name, x, y, *kids, **a):
    return W(name, *kids, x=x, y=y, **a)


def btn(name, tid, x, y, sel, up=None, down=None, image='select_main', w=160, h=26, label=None, **a):
    nav = {k: 'select ' + v for k, v in (('up', up), ('down', down)) if v}
    nav.update(a)
    kids = [font(label or name + '_label', tid, w // 2, h // 2, 'fnt_med', al=3)] if tid is not None else []
    return W(name, *kids, img=image, type=5, x=x, y=y, sel=sel, **nav)


def column(spec, x=40, y=70, step=32, **kw):
    """Buttons (name, text id, action) one below the other, wrapping up/down."""
    n = len(spec)
    return [btn(s[0], s[1], x, y + i * step, s[2], up=spec[(i - 1) % n][0], down=spec[(i + 1) % n][0], **kw)
            for i, s in enumerate(spec)]


def keys(select=211, back=9):
    return [font(n, t, 4, 316, al=0x20) for n, t in (('rsk', select), ('lsk', back)) if t is not None]


def prompt(name, tid):
    return box(name, 20, 100, img(name + '_bg', 'prompt_bg'),
               box(name + '_text', 10, 10, font('fnt_sml', tid, 0, 0, t=4), w=180), vis=False)


def screen(bg, *kids, select=211, back=9):
    return menu(box('root', 0, 0, img('background', bg), *kids), *keys(select, back))


def title(tid, y=20, name='title_text'):
    return font(name, tid, 120, y, 'fnt_med', al=1)


MENUS = {}
for season, bg in (('', 'menu_bg'), ('_xmas', 'xmas_splash'), ('_spring', 'spring_splash'),
                   ('_summer', 'summer_splash'), ('_fall', 'hallow_splash')):
    MENUS['splash' + season] = menu(box('root', 0, 0, img('splash_bg', bg), img('logo_ea', 'logo_ea', 120, 40, al=1),
                                        img('logo_tetris', 'logo_tetris', 120, 110, al=1),
                                        font('press_text', 151, 120, 260, 'fnt_sml_glow', al=1)))
    MENUS['main' + (season or '_menu')] = menu(box('root', 0, 0, img('splash_bg', bg, sel='select play', up='select play',
                                             down='select play'),
                           img('logo', 'logo_tetris-main', 120, 12, al=1),
                           *column([('play', 2, 'set marathon_select'), ('more_games', 7, 'set more_games'),
                                    ('awards', 3, 'set awards'), ('options', 4, 'set options'),
                                    ('help', 5, 'set help_about')], y=90, step=36),
                           prompt('exit_prompt', 8)), *keys(211, 197))

MENUS['language'] = screen('menu_bg', title(287), *[
    btn(n, 1, 40, 70 + i * 40, 'setlang ' + n, up=L[(i - 1) % 5], down=L[(i + 1) % 5], back='back', label=lab)
    for L in [('english', 'french', 'italian', 'german', 'spanish')]
    for i, (n, lab) in enumerate(zip(L, ('text_eng', 'text_french', 'text_ital', 'text_ger', 'text_spn')))])

levels = [btn('level_%d' % (i + 1), None, 30 + (i % 5) * 38, 0 + (i // 5) * 38, 'start_marathon %d' % (i + 1),
              image='select_level', w=30, h=30, up='level_%d' % ((i - 5) % 15 + 1), down='level_%d' % ((i + 5) % 15 + 1)
              if i < 10 else 'endless', left='select level_%d' % ((i - 1) % 15 + 1),
              right='select level_%d' % ((i + 1) % 15 + 1)) for i in range(15)]
MENUS['marathon_select'] = screen('menu_bg', title(2), box('modes', 0, 0, *column(
    [('marathon', 10, 'marathon_select'), ('sprint', 11, 'start_sprint'), ('stars', 12, 'start_rush')], y=60,
    back='back')), box('description_box', 20, 180, font('description', 56, 0, 0, t=4), w=200, h=100),
    box('level_select', 0, 60, font('choose_text', 14, 120, 0, al=1), box('levels', 0, 20, *levels),
        W('endless', img('button_endless', 'button_endless', 2, 2, vis=False),
          img('button_endless_locked', 'button_endless_locked', 2, 2), font('endless_label', 13, 33, 15, al=3),
          img='select_endless', type=5, x=85, y=140,
          sel='start_endless', up='select level_11', down='select level_3'), vis=False),
    box('new_resume', 0, 0, *column([('resume', 15, 'marathon_resume'), ('new', 16, 'marathon_level')], y=100),
        vis=False), prompt('erase_prompt', 17))

MENUS['star_select'] = screen('menu_bg', title(149), img('planet', 'planet_1_red', 120, 60, al=1),
                              img('arrow_left', 'arrow_left', 40, 92), img('arrow_right', 'arrow_right', 188, 92),
                              font('level_text', 152, 120, 140, 'fnt_med', al=1),
                              *[img('star_%d' % i, 'star_gray', 36 + i * 24, 170) for i in (1, 2, 3, 4)],
                              font('stars_text', 1, 120, 200, al=1),
                              btn('play', 2, 40, 240, 'start_level', left='level_prev', right='level_next',
                                  back='back'))

MENUS['stars_setup'] = screen('menu_bg', title(150), box('powerups', 0, 0, *[
    W('powerup_%d' % (i + 1), font('fnt_sml', 1, 18, 40, al=1), img('power_icon', 'power_vacant', 2, 2),
      img='select_power', type=5, x=48 + (i % 3) * 56, y=44 + (i // 3) * 56, sel='powerup %d' % (i + 1),
      left='select powerup_%d' % ((i - 1) % 6 + 1), right='select powerup_%d' % ((i + 1) % 6 + 1),
      up='select ' + ('start' if i < 3 else 'powerup_%d' % (i - 2)),
      down='select ' + ('powerup_%d' % (i + 4) if i < 3 else 'start')) for i in range(6)]),
    box('info box', 20, 170, img('accent_bar', 'accent_bar'), font('powerup_name', 1, 0, 6, 'fnt_med'),
        font('powerup_cost', 1, 200, 6, al=8), font('level', 1, 0, 26, t=4), font('powerup_desc', 1, 0, 26, t=4),
        w=200, h=70),
    # StarsSetupScreen sets the coin count without a layout, so it is placed by its left edge
    font('coins_label', 50, 20, 250), font('coins_text', 1, 180, 250, 'fnt_sml_glow'),
    btn('start', 52, 40, 270, 'start', up='powerup_4', down='powerup_1'), prompt('light_wallet', 53))

MENUS['options'] = screen('menu_bg', title(4), box('options_group', 0, 0, *[
    W(n, font(n + '_label', tid, 8, 9, 'fnt_sml') if n != 'language' else font('text_language', 287, 8, 9),
      *([font(n + '_value', 1, 152, 9, 'fnt_sml_glow', al=8)] if v else []), img='select_main', type=5, x=40,
      y=48 + i * 30, sel=a, up='select ' + L[(i - 1) % len(L)][0], down='select ' + L[(i + 1) % len(L)][0])
    for L in [[('language', 287, 'set language', 0), ('cheats', 30, 'show_cheats', 0), ('sound', 24, 'toggle sound', 1),
               ('vibrate', 25, 'toggle vibration', 1), ('ghost', 26, 'toggle ghost', 1),
               ('tutorial', 27, 'toggle tutorial', 1), ('season', 28, 'toggle season', 1), ('reset', 29, 'reset', 0)]]
    for i, (n, tid, a, v) in enumerate(L)]), box('cheats_group', 0, 0, *[
        W(n, font(n + '_label', tid, 8, 9), *([font(v, 1, 152, 9, 'fnt_sml_glow', al=8)] if v else []),
          img='select_main', type=5, x=40, y=48 + i * 30, sel=a, up='select ' + L[(i - 1) % 7][0],
          down='select ' + L[(i + 1) % 7][0])
        for L in [[('unlocks', 32, 'toggle unlocks', 'unlock_value'), ('badges', 33, 'toggle badges', 'badge_value'),
                   ('powerups', 34, 'toggle powerups', 'powerups_value'),
                   ('messages', 35, 'toggle messages', 'messages_value'), ('win', 36, 'toggle win', 'win_value'),
                   ('add_coins', 31, 'add_coins', None), ('hide_cheats', 195, 'hide_cheats', None)]]
        for i, (n, tid, a, v) in enumerate(L)], vis=False), prompt('exit_prompt', 37))

MENUS['pause'] = menu(box('root', 0, 0, img('panel', 'prompt_bg', 20, 40), title(38, 50), *[
    W(n, font(n + '_label', tid, 8, 9), *([font(v, 1, 152, 9, 'fnt_sml_glow', al=8)] if v else []),
      img='select_main', type=5, x=40, y=80 + i * 30, sel=a, back='resume', up='select ' + L[(i - 1) % 5][0],
      down='select ' + L[(i + 1) % 5][0])
    for L in [[('resume', 15, 'resume', None), ('Sound', 24, 'toggle sound', 'sound_value'),
               ('Ghost', 26, 'toggle ghost', 'ghost_value'), ('restart', 39, 'restart', None),
               ('menu', 40, 'menu', None)]] for i, (n, tid, a, v) in enumerate(L)],
    box('exit_prompt', 20, 100, img('exit_bg', 'prompt_bg'),
        box('confirmation', 10, 10, font('fnt_sml', 54, 0, 0, t=4), w=180), vis=False)), *keys())


def game(kind):
    side = [box('score_group', 4, 110, font('score_label', 18), font('Score text', 1, 0, 14, 'fnt_med'))]
    if kind == 'marathon':
        side += [box('level_group', 4, 150, font('level_label', 6), font('Level text', 1, 0, 14, 'fnt_med')),
                 box('goal_group', 4, 190, font('goal_label', 21), font('Goal text', 1, 0, 14, 'fnt_med'))]
    else:
        side += [box('time_group', 4, 150, font('time_label', 20), font('Time text', 1, 0, 14, 'fnt_med'))]
    if kind == 'sprint':
        side += [box('goal_group', 4, 190, font('goal_label', 19), font('Goal text', 1, 0, 14, 'fnt_med'))]
    top = [prompt('topout_group', 59)] if kind == 'sprint' else []
    if kind == 'marathon':
        top += [box('endless_unlock', 20, 100, img('unlock_bg', 'prompt_bg'),
                     font('unlock_title', 255, 100, 8, 'fnt_med', al=1),
                     box('unlock_message', 10, 30, font('fnt_sml', 254, 0, 0, t=4), w=180),
                     font('unlock_hint', 196, 100, 100, al=0x21), vis=False)]
    if kind == 'rush':
        top += [box('tutorial_prompt', 20, 100, img('tutorial_bg', 'prompt_bg'),
                     box('tutorial', 10, 10, font('fnt_sml', 248, 0, 0, t=4), w=180),
                     font('tutorial_hint', 196, 100, 100, al=0x21), vis=False)]
    # PlayScreen paints the top-level items last to first (the first on top), draws the board for the item
    # "matrix_area" and hit-tests the touch widgets among the top-level items.
    touch = [W(n, img=n, type=5, x=i * 50, y=280) for i, n in enumerate(
        ('touch_nudge_l', 'touch_turn_l', 'touch_drop', 'touch_turn_r', 'touch_nudge_r'))]
    return menu(box('countdown', 120, 156, *[img('countdown_%d' % i, 'countdown_%d' % i, 0, 0, al=3, vis=i == 3)
                                             for i in (1, 2, 3)]), *top, *touch,
                W('hold', img='hold', type=5, x=9, y=234),
                box('pause', 186, 250, font('pause_label', 38, 25, 12, al=3), w=50, h=24, sel='pause'),
                box('matrix_area', 60, 36, w=121, h=241),
                box('root', 0, 0, img('background', 'gameplay_bg'),
                    font('hold_label', 22, 4, 24), img('nexthold_backer', 'nexthold_backer', 4, 36),
                    font('next_label', 23, 186, 24), img('nextqueue_backer', 'nexthold_aqua', 186, 36),
                    *side, font('Update text', 282, 64, 24, 'fnt_sml_glow')))  # some captions are set without a layout


for k in ('marathon', 'sprint', 'rush'):
    MENUS[k] = game(k)


def row(name, y, tid):
    return [font(name + '_label', tid, 20, y), font(name, 1, 220, y, 'fnt_sml_glow', al=8)]


def results(kind):
    rows = []
    if kind == 'marathon':
        rows = row('text_score', 60, 18) + row('text_level', 78, 6) + row('text_lines', 96, 19)
    elif kind == 'sprint':
        rows = row('text_time', 60, 20) + row('text_lines', 78, 19)
    if kind != 'stars':
        rows += sum((row(n, 124 + i * 18, 44 + i) for i, n in enumerate(
            ('text_tetrises', 'text_triples', 'text_doubles', 'text_singles', 'text_b2b'))), [])
        return screen('menu_bg', title(41), font('highscore', 42, 120, 40, 'fnt_sml_glow', al=1, vis=False), *rows,
                      select=213, back=9)
    gems = [font(c + '_amount', 1, 30 + i * 40, 120, 'fnt_sml', al=1) for i, c in
            enumerate(('red', 'yellow', 'purple', 'green', 'aqua'))]
    return menu(box('root', 0, 0, img('background', 'menu_bg'), title(55, name='header_text'),
                    font('highscore', 42, 120, 40, 'fnt_sml_glow', al=1, vis=False),
                    *[W('star_%d' % i, img='star_lg', type=1, x=54 + (i - 1) * 34, y=56) for i in (1, 2, 3, 4)],
                    *row('text_score', 90, 18), font('gems_label', 194, 20, 106),
                    *[img('gem_' + c, 'collect_' + c, 24 + i * 40, 122) for i, c in
                      enumerate(('red', 'yellow', 'purple', 'green', 'aqua'))], *gems,
                    *row('value_bonus', 140, 43), *row('text_coin', 158, 50),
                    font('rank_label', 49, 20, 182), font('rank_number_text', 1, 70, 182, 'fnt_sml_glow'),
                    font('rank_name_text', 1, 100, 182), box('progress_bar', 20, 200, w=200, h=10),
                    font('xp_text', 1, 220, 214, al=8),
                    box('Unlock_prompt', 20, 100, img('unlock_bg', 'prompt_bg'), font('unlock_title', 51, 100, 8,
                                                                                       'fnt_med', al=1),
                        font('powerup_name', 1, 60, 40), font('powerup_level', 1, 60, 60),
                        box('unlock_icon', 12, 36, w=32, h=32), font('unlock_hint', 196, 100, 100, al=0x21),
                        vis=False),
                    box('softkeys', 0, 0, *keys(213, 9), w=240, h=320)))


MENUS['marathon_results'] = results('marathon')
MENUS['sprint_results'] = results('sprint')
MENUS['results_stars'] = results('stars')
MENUS['menu_results'] = results('marathon')
MENUS['rewards_prompt'] = menu(box('root', 20, 80, img('reward_bg', 'prompt_bg'),
                                   font('reward_type', 205, 100, 6, 'fnt_sml_glow', al=1),
                                   font('powerup_name', 1, 100, 24, 'fnt_med', al=1),
                                   box('powerup_image', 8, 44, w=40, h=40),
                                   box('description', 54, 44, font('fnt_12_80wide', 1, 0, 0, 'fnt_12_80wide', 4), w=140),
                                   font('reward_hint', 196, 100, 106, al=0x21)))

badge = W('badge_template', img('award_icon', 'award_01_treasure', 4, 4, vis=False),
          font('badge_name', 60, 44, 2, 'fnt_sml_glow'),
          box('description', 44, 16, font('fnt_sml', 61, 0, 0, t=4), w=180), x=0, y=0, h=48)
# BadgeScreen sets the values without a layout, so they are placed by their left edge
stats = sum(([font('stat_%d' % i, 256 + i, 10, i * 16), font('value_stat_%d' % i, 1, 170, i * 16)]
             for i in range(16)), [])
MENUS['awards'] = menu(box('root', 0, 0, img('background', 'menu_bg'),
                           box('badges', 0, 0, title(3), box('list_badges', 0, 44, badge,
                                                             w=240, h=250, scrolling=True)),
                           box('stats', 0, 0, title(193, name='stats_title'),
                               box('list_stats', 0, 44, *stats, w=240, h=250, scrolling=True), vis=False)),
                       img('arrow_left', 'arrow_left', 8, 14), img('arrow_right', 'arrow_right', 220, 14), *keys(None))
MENUS['help_about'] = screen('menu_bg', title(5), box('text_box', 10, 44, font('help_text', 148, 0, 0, t=4),
                                                      w=220, h=250, scrolling=True), select=None)
MENUS['more_games'] = screen('menu_bg', title(147), select=None)


def assets():
    data = []
    fonts = {'font_mg': (0, 1, 255), 'fnt_med': (0, 1, 255), 'fnt_sml': (8, 0, 255), 'fnt_sml_glow': (8, 1, 'y'),
             'fnt_x-sml': (8, 0, 200), 'fnt_12_80wide': (8, 0, 255)}
    for i, n in enumerate(NAMES):
        base, ext = n.rsplit('.', 1) if '.' in n else (n, '')
        if i == 0:
            d = text_table()
        elif n == 'header.bin':
            d = header()
        elif n == 'pals.bin':
            d = b''
        elif n == 'font_mg_yellow.png':
            d = png(1, 1, [(250, 220, 40), (0, 0, 0)])[33:33 + 18]
        elif ext == 'rff':
            s, st, c = fonts[base]
            d = bytes([s, st]) + (bytes([255, 220, 40]) if c == 'y' else bytes([c] * 3))
        elif ext == 'bin':
            d = MENUS[base]
        elif ext == 'png':
            d = image(n)[0]
        elif ext == 'pck':
            d = image(base + '.png')[1]
        elif ext == 'mid':
            d = SOUNDS[n]
        else:
            d = level(int(base[-2:]))
        data.append(d)
    return data


def main():
    data = assets()
    os.makedirs(OUT, exist_ok=True)
    for f in os.listdir(OUT):
        if re.match(r'df\d+_0$', f):
            os.remove(os.path.join(OUT, f))
    for i, d in enumerate(data):
        open(os.path.join(OUT, 'df%d_0' % i), 'wb').write(d)
    n = len(data)
    idx = b'\0' + struct.pack('<HBB', n, 4, 0) + b''.join(struct.pack('<HII', i, len(d), 0) for i, d in enumerate(data))
    open(os.path.join(OUT, 'index'), 'wb').write(idx + struct.pack('<H', n) + bytes(4 * n))
    games = ['Block Puzzle', 'Word Quest', 'Card Classics']
    open(os.path.join(OUT, 'moregames'), 'wb').write(bytes([len(games)]) + b''.join(utf(g) for g in games))
    print('%d assets, %d bytes' % (n, sum(map(len, data))))


if __name__ == '__main__':
    main()
