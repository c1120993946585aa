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

-- ades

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
-- events of piezometers (as AnormEventDao writes them); suivi marks an event under follow-up (monitored stations)
CREATE TABLE IF NOT EXISTS evenements (
  codepiezometre INTEGER NOT NULL,
  numero INTEGER NOT NULL,
  dateevenement TIMESTAMP,
  commentaires TEXT,
  PRIMARY KEY (codepiezometre, numero)
);
ALTER TABLE evenements ADD COLUMN IF NOT EXISTS suivi BOOLEAN NOT NULL DEFAULT FALSE;

-- events

-- operations

-- campaigns

-- pluviometers
CREATE TABLE IF NOT EXISTS pluviometres (
  code VARCHAR(255) PRIMARY KEY,
  nom VARCHAR(255) NOT NULL,
  x DOUBLE PRECISION NOT NULL,
  y DOUBLE PRECISION NOT NULL,
  altitude DOUBLE PRECISION NOT NULL,
  dateouverture TIMESTAMP
);
