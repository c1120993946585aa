-- Tables of the station service (PostgreSQL). Per-station tables (pz_<code>_data, ...) are made by other programs.
SET client_min_messages = warning;

-- station links
CREATE TABLE IF NOT EXISTS lien_stations (
  idstation VARCHAR(255) NOT NULL,
  typestation BIGINT NOT NULL,
  idstationliee VARCHAR(255) NOT NULL,
  typestationliee BIGINT NOT NULL
);

-- users and their station rights
CREATE TABLE IF NOT EXISTS utilisateurs (
  login VARCHAR(255) PRIMARY KEY,
  admin VARCHAR(1)
);
CREATE TABLE IF NOT EXISTS utilisateurs_stations (
  login VARCHAR(255) NOT NULL,
  typestation VARCHAR(255) NOT NULL,
  identifiant VARCHAR(255),
  modeselect VARCHAR(255) NOT NULL
);

-- qualitometers, networks, Sandre codes
CREATE TABLE IF NOT EXISTS qualitometres (
  codequalitometre DOUBLE PRECISION PRIMARY KEY,
  code VARCHAR(255) NOT NULL,
  nom VARCHAR(255),
  datecreation TIMESTAMP,
  datefermeture TIMESTAMP,
  x DOUBLE PRECISION,
  y DOUBLE PRECISION,
  typeprojection INTEGER,
  altitude DOUBLE PRECISION,
  commentaire TEXT,
  codecommune VARCHAR(255),
  designation VARCHAR(255),
  adresse VARCHAR(255),
  jobexecutionid INTEGER,
  loginmaj VARCHAR(255),
  datemaj TIMESTAMP
);
CREATE TABLE IF NOT EXISTS codes_sandre (
  champ VARCHAR(255) NOT NULL,
  code INTEGER NOT NULL,
  libelle VARCHAR(255),
  PRIMARY KEY (champ, code)
);
CREATE TABLE IF NOT EXISTS reseaux (
  codereseau INTEGER PRIMARY KEY,
  libelle VARCHAR(255),
  mnemonique VARCHAR(255),
  codesandre VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS lien_qualito_reseaux (
  codequalitometre DOUBLE PRECISION NOT NULL,
  codereseau DOUBLE PRECISION NOT NULL,
  datedebut TIMESTAMP,
  datefin TIMESTAMP
);

-- piezometers
CREATE TABLE IF NOT EXISTS piezometres (
  codepiezometre INTEGER PRIMARY KEY,
  codebss VARCHAR(255) NOT NULL,
  nom VARCHAR(255),
  codenature INTEGER,
  datecreation TIMESTAMP,
  datefermeture TIMESTAMP,
  x DOUBLE PRECISION,
  y DOUBLE PRECISION,
  typeprojection INTEGER,
  altitude DOUBLE PRECISION,
  expressioncote INTEGER,
  modegisement INTEGER,
  commentaires TEXT,
  codecommune VARCHAR(255),
  codecontact INTEGER,
  designation VARCHAR(255),
  typepointeau VARCHAR(255),
  codebassinversant DOUBLE PRECISION,
  adresse VARCHAR(255),
  localisation VARCHAR(255),
  codepays VARCHAR(255),
  codequalitointer INTEGER,
  codeetat INTEGER,
  jobexecutionid INTEGER,
  loginmaj VARCHAR(255),
  datemaj TIMESTAMP,
  nbtournees INTEGER,
  codecommunedeclaration VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS communes (
  codecommune VARCHAR(255) PRIMARY KEY,
  nom VARCHAR(255),
  numdept VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS piezometre_localisations (
  codepiezometre INTEGER NOT NULL,
  codeprojection INTEGER,
  x DOUBLE PRECISION,
  y DOUBLE PRECISION
);
CREATE TABLE IF NOT EXISTS lien_piezo_accessibilites (
  codepiezometre INTEGER NOT NULL,
  datedebut TIMESTAMP,
  datefin TIMESTAMP,
  description TEXT,
  codecondition INTEGER,
  codefermeture INTEGER,
  codecontact INTEGER,
  ordre INTEGER
);
CREATE TABLE IF NOT EXISTS lien_piezo_aquifere (codepiezometre INTEGER NOT NULL, codeaquifere INTEGER NOT NULL);
CREATE TABLE IF NOT EXISTS lien_piezo_masse_eau (codepiezometre INTEGER NOT NULL, code_me VARCHAR(255) NOT NULL);
CREATE TABLE IF NOT EXISTS lien_piezo_intervenants (
  codepiezometre INTEGER NOT NULL,
  codeintervenant INTEGER NOT NULL,
  datedebut TIMESTAMP,
  datefin TIMESTAMP,
  typeintervenant INTEGER
);
CREATE TABLE IF NOT EXISTS lien_piezo_reseaux (
  codepiezometre INTEGER NOT NULL,
  codereseau INTEGER NOT NULL,
  datedebut TIMESTAMP,
  datefin TIMESTAMP
);
CREATE TABLE IF NOT EXISTS lien_piezo_usages (
  codepiezometre INTEGER NOT NULL,
  datedebut TIMESTAMP,
  datefin TIMESTAMP,
  codeusage INTEGER,
  description TEXT
);
CREATE TABLE IF NOT EXISTS lien_piezo_depouillements (
  codepiezometre INTEGER NOT NULL,
  datedebut TIMESTAMP,
  datefin TIMESTAMP,
  modedepouillement VARCHAR(255),
  commentaires TEXT
);
CREATE TABLE IF NOT EXISTS modes_mesures (
  codepiezometre INTEGER NOT NULL,
  datedebut TIMESTAMP,
  datefin TIMESTAMP,
  methode INTEGER,
  periodicite INTEGER
);
CREATE TABLE IF NOT EXISTS reperes (
  codepiezometre INTEGER NOT NULL,
  datedebut TIMESTAMP,
  datefin TIMESTAMP,
  hauteur DOUBLE PRECISION,
  commentaire TEXT
);
CREATE TABLE IF NOT EXISTS systemes_altimetriques (
  codepiezometre INTEGER NOT NULL,
  datedebut TIMESTAMP,
  datefin TIMESTAMP,
  altitude DOUBLE PRECISION,
  codesysteme INTEGER,
  codeobtention INTEGER,
  codeprecision INTEGER,
  commentaire TEXT
);
CREATE TABLE IF NOT EXISTS evenements (
  codepiezometre INTEGER NOT NULL,
  numero INTEGER NOT NULL,
  dateevenement TIMESTAMP,
  commentaires TEXT
);
CREATE TABLE IF NOT EXISTS piezometres_previsions (codepiezo INTEGER NOT NULL);
CREATE TABLE IF NOT EXISTS suivi_aep (identifiant VARCHAR(255) NOT NULL);
CREATE TABLE IF NOT EXISTS intervenants_liste_piezo (codepiezometre INTEGER NOT NULL);
CREATE TABLE IF NOT EXISTS lien_piezo_entite_hydro (codepiezometre INTEGER NOT NULL);
CREATE TABLE IF NOT EXISTS lien_piezo_lithologies (codepiezometre INTEGER NOT NULL);
CREATE TABLE IF NOT EXISTS lien_piezo_type_lithologique (codepiezometre INTEGER NOT NULL);
CREATE TABLE IF NOT EXISTS ouvrages_piezo (codepiezometre INTEGER NOT NULL);
CREATE TABLE IF NOT EXISTS tubages_piezo (codepiezometre INTEGER NOT NULL);
CREATE TABLE IF NOT EXISTS lien_piezo_fonctions (codepiezometre INTEGER NOT NULL);
CREATE TABLE IF NOT EXISTS lien_piezo_amenagements (codepiezometre INTEGER NOT NULL);
CREATE TABLE IF NOT EXISTS piezometres_info_geo (codepiezometre INTEGER NOT NULL);
CREATE TABLE IF NOT EXISTS piezometre_photo (codepiezometre INTEGER NOT NULL);
CREATE TABLE IF NOT EXISTS courbes_references (codepiezometre INTEGER NOT NULL);
CREATE TABLE IF NOT EXISTS piezometre_bulletins (codepiezometre INTEGER NOT NULL);
CREATE TABLE IF NOT EXISTS mat_batteries_situations (typesite INTEGER NOT NULL, codesite INTEGER NOT NULL);
CREATE TABLE IF NOT EXISTS mat_capteurs_situations (typesite INTEGER NOT NULL, codesite INTEGER NOT NULL);
CREATE TABLE IF NOT EXISTS mat_centrales_situations (typesite INTEGER NOT NULL, codesite INTEGER NOT NULL);
CREATE TABLE IF NOT EXISTS mat_divers_situations (typesite INTEGER NOT NULL, codesite INTEGER NOT NULL);
CREATE TABLE IF NOT EXISTS ades_liste_piezometres (codebss VARCHAR(255) NOT NULL, projet VARCHAR(255));
CREATE TABLE IF NOT EXISTS piezometres_echelles (codebss VARCHAR(255) NOT NULL);

-- ades
CREATE TABLE IF NOT EXISTS masses_eau (
  code_me VARCHAR(255) PRIMARY KEY,
  libelle VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS qualitometre_localisations (
  codequalitometre DOUBLE PRECISION NOT NULL,
  codeprojection INTEGER NOT NULL,
  x DOUBLE PRECISION NOT NULL,
  y DOUBLE PRECISION NOT NULL
);
CREATE TABLE IF NOT EXISTS qualitometre_points (
  codequalitometre DOUBLE PRECISION NOT NULL,
  codepoint INTEGER NOT NULL,
  code VARCHAR(255),
  nom VARCHAR(255),
  PRIMARY KEY (codequalitometre, codepoint)
);
CREATE TABLE IF NOT EXISTS lien_qualito_masse_eau (
  codequalitometre DOUBLE PRECISION NOT NULL,
  code_me VARCHAR(255) NOT NULL
);
CREATE TABLE IF NOT EXISTS lien_qualito_usages (
  codequalitometre DOUBLE PRECISION NOT NULL,
  datedebut TIMESTAMP,
  datefin TIMESTAMP,
  codeusage INTEGER,
  description VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS reperes_qualito (
  codequalitometre DOUBLE PRECISION NOT NULL,
  datedebut TIMESTAMP,
  datefin TIMESTAMP,
  hauteur DOUBLE PRECISION,
  commentaire TEXT
);
CREATE TABLE IF NOT EXISTS systemes_altimetriques_qualito (
  codequalitometre DOUBLE PRECISION NOT NULL,
  datedebut TIMESTAMP,
  datefin TIMESTAMP,
  altitude DOUBLE PRECISION,
  codesysteme INTEGER,
  codeobtention INTEGER,
  codeprecision INTEGER,
  commentaire TEXT
);

-- reference
CREATE TABLE IF NOT EXISTS natures (
  code INTEGER PRIMARY KEY,
  libelle VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS lien_qualito_intervenants (
  codequalitometre DOUBLE PRECISION NOT NULL,
  codeintervenant INTEGER NOT NULL,
  typeintervenant INTEGER,
  datedebut TIMESTAMP,
  datefin TIMESTAMP
);
-- suivi marks a piezometer event under follow-up (monitored stations); evenements is in the piezometers section
ALTER TABLE evenements ADD COLUMN IF NOT EXISTS suivi BOOLEAN NOT NULL DEFAULT FALSE;

-- events
CREATE TABLE IF NOT EXISTS evenements_qualito (
  codequalitometre DOUBLE PRECISION NOT NULL,
  numero INTEGER NOT NULL,
  dateevenement TIMESTAMP,
  typeevenement VARCHAR(255),
  commentaires TEXT,
  PRIMARY KEY (codequalitometre, numero)
);
CREATE TABLE IF NOT EXISTS problemes (
  codeprobleme INTEGER PRIMARY KEY,
  libelle VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS solutions (
  codesolution INTEGER PRIMARY KEY,
  libelle VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS problemes_solutions (
  codeprobleme INTEGER NOT NULL,
  codesolution INTEGER NOT NULL,
  PRIMARY KEY (codeprobleme, codesolution)
);
CREATE TABLE IF NOT EXISTS seuils_analyses_stations (
  codestation DOUBLE PRECISION NOT NULL,
  codeseuil INTEGER NOT NULL,
  PRIMARY KEY (codestation, codeseuil)
);
CREATE TABLE IF NOT EXISTS indicateurs_qualite (
  codestation DOUBLE PRECISION NOT NULL,
  codeseuil INTEGER NOT NULL,
  codeparametre VARCHAR(255) NOT NULL
);

-- operations
CREATE TABLE IF NOT EXISTS operations (
  codeoperation DOUBLE PRECISION NOT NULL,
  datedebut TIMESTAMP,
  codequalitometre DOUBLE PRECISION NOT NULL,
  codepoint DOUBLE PRECISION,
  qualification DOUBLE PRECISION,
  statut DOUBLE PRECISION,
  supportbiologique DOUBLE PRECISION,
  codeproducteur DOUBLE PRECISION,
  codepreleveur DOUBLE PRECISION,
  codedeterminateur DOUBLE PRECISION,
  commentaires TEXT,
  longeur DOUBLE PRECISION,
  largeurmoyenne DOUBLE PRECISION,
  interpretation TEXT,
  modeconservationprincipal DOUBLE PRECISION,
  modeconservationsecondaire DOUBLE PRECISION,
  superficiemouillee DOUBLE PRECISION,
  situationparticuliere DOUBLE PRECISION,
  protocolebiologique DOUBLE PRECISION,
  vitesse VARCHAR(255),
  ombrag DOUBLE PRECISION,
  continu VARCHAR(255),
  commentaireresultat TEXT,
  microprelevement VARCHAR(255),
  saisonnalite DOUBLE PRECISION,
  localisation VARCHAR(255),
  contactproducteur DOUBLE PRECISION,
  contactpreleveur DOUBLE PRECISION,
  contactdeterminateur DOUBLE PRECISION,
  methodeanalyse INTEGER,
  accreditation VARCHAR(255),
  bancarisationautorise VARCHAR(255),
  codecampagne DOUBLE PRECISION,
  datemaj TIMESTAMP,
  loginmaj VARCHAR(255),
  codelaboprincipal DOUBLE PRECISION,
  PRIMARY KEY (codeoperation, codequalitometre)
);

CREATE TABLE IF NOT EXISTS prelevements (
  codeprelevement DOUBLE PRECISION PRIMARY KEY,
  codeoperation DOUBLE PRECISION NOT NULL,
  codequalitometre DOUBLE PRECISION NOT NULL,
  dateprelevement TIMESTAMP
);
CREATE TABLE IF NOT EXISTS analyses (
  codeanalyse DOUBLE PRECISION PRIMARY KEY,
  codeprelevement DOUBLE PRECISION NOT NULL,
  codestation VARCHAR(255) NOT NULL,
  codeparametre VARCHAR(255) NOT NULL,
  resultat DOUBLE PRECISION,
  codeunite VARCHAR(255),
  dateanalyse TIMESTAMP
);

-- campaigns
CREATE TABLE IF NOT EXISTS campagnes (
  idcampagne SERIAL PRIMARY KEY,
  nom VARCHAR(255) NOT NULL,
  typestation VARCHAR(255) NOT NULL,
  datedebut TIMESTAMP,
  datefin TIMESTAMP,
  statut INTEGER,
  commentaire TEXT,
  loginmaj VARCHAR(255),
  datemaj TIMESTAMP
);
CREATE TABLE IF NOT EXISTS campagnes_stations (
  id SERIAL PRIMARY KEY,
  idcampagne INTEGER NOT NULL,
  idstation INTEGER NOT NULL
);
CREATE TABLE IF NOT EXISTS campagnes_parametres (
  idcampagne DOUBLE PRECISION NOT NULL,
  codeparametre VARCHAR(255) NOT NULL,
  codefraction VARCHAR(255),
  codeunite VARCHAR(255),
  PRIMARY KEY (idcampagne, codeparametre)
);

-- pluviometers
CREATE TABLE IF NOT EXISTS pluviometres (
  code VARCHAR(255) PRIMARY KEY,
  nom VARCHAR(255) NOT NULL,
  x DOUBLE PRECISION NOT NULL,
  y DOUBLE PRECISION NOT NULL,
  altitude DOUBLE PRECISION NOT NULL,
  dateouverture TIMESTAMP
);
